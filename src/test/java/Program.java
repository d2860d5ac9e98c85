import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

/**
 * Opens the program once for all tests, as R2D.main does, then stops its repaint thread so that
 * each test runs the frames itself, on the event thread as the program does.
 */
public class Program {
    public static R2D applet;

    public static void open() throws Exception {
        if (applet == null) {
            applet = new R2D();
            new AppletFrame("R2D", applet, 640, 640);
            for (int wait = 0; CellularAutomaton.ruleIndex < 5 && wait < 100; wait++) Thread.sleep(50);
        }
        halt();
    }

    public static void halt() throws Exception {
        applet.stop();
        R2D.runner.join();
        EventQueue.invokeAndWait(() -> {});
    }

    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) EventQueue.invokeAndWait(() -> R2D.canvas.update(R2D.canvas.getGraphics()));
    }

    /**
     * Hands the canvas a mouse event at the middle of sub-cell (x, y).
     */
    public static void mouse(int id, int x, int y) throws Exception {
        int half = CellularAutomaton.halfCell;
        MouseEvent event = new MouseEvent(R2D.canvas, id, 0, 0, GridCanvas.offsetX + x * half + half / 2, GridCanvas.offsetY + y * half + half / 2, 1, false);
        EventQueue.invokeAndWait(() -> R2D.canvas.dispatchEvent(event));
    }

    /**
     * Ticks or clears a checkbox as a click does: its state, then its item event.
     */
    public static void tick(Checkbox box, boolean state) throws Exception {
        EventQueue.invokeAndWait(() -> {
            box.setState(state);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    /**
     * Sets or reads the particle, bit 4, of sub-cell (x, y).
     */
    public static void setParticle(int x, int y) {
        CellularAutomaton.cells[x >> 1][y >> 1] |= 16 << 8 * (3 - 2 * (y & 1) - (x & 1));
    }

    public static boolean particle(int[][] grid, int x, int y) {
        return (grid[x >> 1][y >> 1] >> 8 * (3 - 2 * (y & 1) - (x & 1)) & 16) != 0;
    }
}
