/*
 * Saves the grid through R2D's save methods and through the frame's menu, then reads the files
 * back: pixel colors of the PNG, the size line and one cell of the text, and the status message
 * when the folder is missing. Each test starts from one particle on a cleared grid.
 */
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void open() throws Exception {
        Program.open();
        CellularAutomaton.clearGrid();
        // The top-right sub-cell of cell (5, 3).
        Program.setParticle(11, 6);
    }

    @Test
    public void imageShowsParticleYellowAndTheRestGray() throws Exception {
        File file = new File(folder.getRoot(), "grid.png");
        EventQueue.invokeAndWait(() -> R2D.saveImage(file.getPath()));
        BufferedImage image = ImageIO.read(file);
        // The first pixel checked is the top-left of the particle's sub-cell, the second that of
        // the empty top-left sub-cell beside it; alpha is masked off.
        int size = CellularAutomaton.cellSize, half = CellularAutomaton.halfCell;
        assertEquals(0xE0E040, image.getRGB(5 * size + half, 3 * size) & 0xFFFFFF);
        assertEquals(0x404040, image.getRGB(5 * size, 3 * size) & 0xFFFFFF);
    }

    @Test
    public void dataHoldsSizeAndCells() throws Exception {
        File file = new File(folder.getRoot(), "grid.txt");
        EventQueue.invokeAndWait(() -> R2D.saveData(file.getPath()));
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("64 64", lines.get(0));
        // One size line plus one line per row.
        assertEquals(65, lines.size());
        // Row 3 is the fifth line and column 5 its sixth number; the top-right sub-cell is byte 2,
        // so the cell is 16 << 16.
        assertEquals(String.valueOf(16 << 16), lines.get(4).split(" ")[5]);
    }

    @Test
    public void unwritablePathLeavesNoFileAndSaysWhy() throws Exception {
        File file = new File(folder.getRoot(), "missing/grid");
        EventQueue.invokeAndWait(() -> R2D.saveImage(file.getPath()));
        assertFalse(file.exists());
        // The status carries the IOException's message.
        assertTrue(R2D.status.getText(), R2D.status.getText().contains("No such file or directory"));
        EventQueue.invokeAndWait(() -> {
            // Clearing the status first makes the next check see only saveData's message.
            R2D.status.setText("");
            R2D.saveData(file.getPath());
        });
        assertFalse(file.exists());
        assertTrue(R2D.status.getText(), R2D.status.getText().contains("No such file or directory"));
    }

    @Test(timeout = 20000)
    public void menuSavesIntoTheFolderChosenInTheDialog() throws Exception {
        AppletFrame frame = (AppletFrame) Program.applet.getParent();
        String[][] saves = {{"Save image as...", "grid.png"}, {"Save data as...", "grid.txt"}};
        for (String[] save : saves) {
            // The action runs on its own thread, since it returns only after the dialog is closed
            // below.
            Thread menu = new Thread(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, save[0])));
            menu.start();
            FileDialog dialog = null;
            while (dialog == null) {
                Thread.sleep(50);
                for (Window window : Window.getWindows()) if (window instanceof FileDialog && window.isShowing()) dialog = (FileDialog) window;
            }
            FileDialog chosen = dialog;
            EventQueue.invokeAndWait(() -> {
                chosen.setDirectory(folder.getRoot() + File.separator);
                chosen.setFile(save[1]);
                // Hiding the dialog lets the action go on and save into the chosen folder and
                // file.
                chosen.setVisible(false);
            });
            menu.join();
            assertTrue(save[1], new File(folder.getRoot(), save[1]).length() > 0);
        }
    }
}
