/*
 * Hosts an applet in a top-level window with a File menu whose three commands all arrive at
 * actionPerformed. The constructor builds the menu, adds the applet, sizes and shows the frame,
 * then runs the applet's init and start. The two save commands ask for a file name and pass
 * directory plus name onward, while Quit stops the applet and exits the process.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AppletFrame extends Frame implements ActionListener {
	public Applet applet;
        public final void actionPerformed(ActionEvent ev){
		String cmd = ev.getActionCommand();
		if (cmd == "Quit") {
			applet.stop();
			applet = null;
			System.exit(0);
		}
		if (cmd == "Save image as...") {
			FileDialog fd = new FileDialog(this, "Save Image as", FileDialog.SAVE);
			fd.show();
			String name = fd.getFile();
			// A cancelled dialog gives a null file name, so nothing is saved; an empty name is
			// skipped as well.
			if (name != null && !name.equals("")) {
                        	R2D.saveImage(fd.getDirectory() + name);
			}
		}
                if (cmd == "Save data as...") {
			FileDialog fd = new FileDialog(this, "Save Data as", FileDialog.SAVE);
			fd.show();
			String name = fd.getFile();
			if (name != null && !name.equals("")) {
                        	R2D.saveData(fd.getDirectory() + name);
			}
		}
	}
	public AppletFrame(String title, Applet applet, int width, int height) {
		super(title);
		this.applet = applet;
		MenuBar menubar = new MenuBar();
		Menu menu = new Menu("File", true);
		menubar.add(menu);
		menu.add("Save image as...");
                menu.add("Save data as...");
		menu.add("Quit");
		setMenuBar(menubar);
		// One listener on the menu receives every item's action command, which is the item label
		// added above.
		menu.addActionListener(this); 
                        add("Center", applet);
                        setSize (new Dimension(width, height));
                        show();
                        applet.init();
                        applet.start();
			addWindowListener(new WindowCloseHandler(this));
		}
}
