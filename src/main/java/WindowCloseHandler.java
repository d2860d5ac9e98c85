/*
 * Turns the window's closing event into a Quit action event on the frame, so closing goes through
 * the frame's own actionPerformed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window does what File > Quit does.
 */
public class WindowCloseHandler extends WindowAdapter {
    public AppletFrame frame;

    public WindowCloseHandler(AppletFrame frame) {
        this.frame = frame;
    }

    public final void windowClosing(WindowEvent we) {
        frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Quit"));
    }
}
