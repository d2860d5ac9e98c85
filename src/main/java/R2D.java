import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.RenderedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Random;
import javax.imageio.ImageIO;

/**
 * The applet: it builds the window's parts, runs the automaton frame by frame and takes the edits
 * that GridCanvas hands on. Like CellularAutomaton it keeps its state in statics.
 */
public class R2D extends Applet implements ItemListener {
    public static GridCanvas canvas;
    public static Label status;
    public static ChoiceModel rules;
    public static Checkbox pause, reverse;
    public static String progressText;
    public static Thread runner;
    public static Random random = new Random();
    // frameInitialized is 0 until initFrame has run; flashMask stays 0, as nothing sets it.
    public static int frameInitialized, flashMask, mouseDown, pendingEdits;
    // The particle value that the last press set, which drags paint.
    public static int paintValue;
    // Waiting edits, three ints each: x, y and the particle value.
    public static int[] edits = new int[96];

    public static void main(String[] args) {
        new AppletFrame("R2D", new R2D(), 640, 640);
    }

    public void init() {
        status = new Label();
        rules = new ChoiceModel(this);
        for (int id : new int[]{30, -1, -2, -3, -4}) rules.addEntry("Rule " + id, id);
        pause = new Checkbox("Pause");
        pause.addItemListener(this);
        reverse = new Checkbox("Reverse");
        reverse.addItemListener(this);
        // initGrid runs first, since buildTables redraws and the layout divides by the columns.
        // Both run before the canvas is added: its paint shares their static loop counters.
        CellularAutomaton.initGrid(64, 64);
        CellularAutomaton.buildTables();
        setLayout(new BorderLayout());
        canvas = new GridCanvas(this);
        add("Center", canvas);
        Panel controls = new Panel(new BorderLayout());
        controls.add("Center", status);
        Panel options = new Panel();
        options.add(rules.choice);
        options.add(pause);
        options.add(reverse);
        controls.add("East", options);
        add("South", controls);
        // AppletFrame shows the frame before it calls init, so the new parts are laid out here.
        validate();
    }

    /**
     * Repaints the canvas every few tens of milliseconds until stop.
     */
    public void start() {
        runner = new Thread(() -> {
            try {
                while (true) {
                    canvas.repaint();
                    Thread.sleep(30);
                }
            } catch (InterruptedException e) {
                // stop ends the thread.
            }
        });
        runner.start();
    }

    public void stop() {
        runner.interrupt();
    }

    public static void beginProgress(String text) {
        progressText = text;
        status.setText(text);
    }

    public static void setProgress(int percent) {
        status.setText(progressText + " " + percent + "%");
    }

    public static void endProgress() {
        status.setText("");
    }

    /**
     * Fills the hidden layer, bit 0 of every sub-cell, at random: CellState reads it as the coin
     * that turns particles one way or the other.
     */
    public static void initFrame() {
        for (int column = 0; column < CellularAutomaton.columns; column++)
            for (int row = 0; row < CellularAutomaton.rows; row++)
                CellularAutomaton.cells[column][row] = CellularAutomaton.cells[column][row] & ~0x01010101 | random.nextInt() & 0x01010101;
        frameInitialized = 1;
    }

    /**
     * One step: render has drawn cells, so the next state goes to nextCells, and the two swap.
     */
    public static void finishFrame() {
        CellularAutomaton.ruleIndex += CellularAutomaton.invert ? -1 : 1;
        CellularAutomaton.applyRule();
        int[][] shown = CellularAutomaton.nextCells;
        CellularAutomaton.nextCells = CellularAutomaton.cells;
        CellularAutomaton.cells = shown;
    }

    public final void itemStateChanged(ItemEvent e) {
        if (e.getSource() == pause) {
            CellularAutomaton.paused = pause.getState();
            if (CellularAutomaton.paused) {
                // update draws into the window while running; the paused canvas shows the buffer.
                GridCanvas.initBufferGraphics();
                CellularAutomaton.dirty = true;
                CellularAutomaton.render(GridCanvas.bufferGraphics);
            }
        } else if (e.getSource() == reverse) {
            CellularAutomaton.invert = reverse.getState();
        } else {
            pickRule(rules.choice.getSelectedItem());
        }
    }

    /**
     * findIdByName compares with ==, so name must be the choice's own string.
     */
    public static void pickRule(String name) {
        CellularAutomaton.rule = rules.findIdByName(name);
        CellularAutomaton.buildTables();
    }

    /**
     * kind 1 is a press or a release (told apart by mouseDown), 2 a drag and 3 an enter; x and y
     * are sub-cell coordinates. While running, edits wait for applyPendingEdits.
     */
    public static void gridMouseEvent(int kind, int x, int y) {
        if (x < 0 || y < 0 || x > 2 * CellularAutomaton.columns - 1 || y > 2 * CellularAutomaton.rows - 1) return;
        if (mouseDown == 0) return;
        if (kind == 1) paintValue = isParticle(x, y) ? 0 : 1;
        if (CellularAutomaton.paused) {
            setParticle(x, y, paintValue);
            CellularAutomaton.render(GridCanvas.bufferGraphics);
        } else {
            if (3 * pendingEdits == edits.length) edits = Arrays.copyOf(edits, 2 * edits.length);
            edits[3 * pendingEdits] = x;
            edits[3 * pendingEdits + 1] = y;
            edits[3 * pendingEdits + 2] = paintValue;
            pendingEdits++;
        }
    }

    public static void applyPendingEdits() {
        for (int i = 0; i < pendingEdits; i++) setParticle(edits[3 * i], edits[3 * i + 1], edits[3 * i + 2]);
        pendingEdits = 0;
    }

    /**
     * The particle is bit 4 of sub-cell (x, y).
     */
    private static int particleBit(int x, int y) {
        return 16 << GridStepper.shift(x, y);
    }

    private static boolean isParticle(int x, int y) {
        return (CellularAutomaton.cells[x >> 1][y >> 1] & particleBit(x, y)) != 0;
    }

    private static void setParticle(int x, int y, int value) {
        if (value != 0) CellularAutomaton.cells[x >> 1][y >> 1] |= particleBit(x, y);
        else CellularAutomaton.cells[x >> 1][y >> 1] &= ~particleBit(x, y);
    }

    /**
     * Saves the grid's picture as a PNG: the whole grid is rendered into the buffer first, since
     * bufferGraphics is the window while running.
     */
    public static void saveImage(String name) {
        GridCanvas.initBufferGraphics();
        CellularAutomaton.dirty = true;
        CellularAutomaton.render(GridCanvas.bufferGraphics);
        try (FileOutputStream out = new FileOutputStream(name)) {
            ImageIO.write((RenderedImage) GridCanvas.buffer, "png", out);
        } catch (IOException e) {
            status.setText("Cannot save: " + e.getMessage());
        }
    }

    /**
     * Saves the grid as text: the columns and rows, then one line per row with each cell's int.
     */
    public static void saveData(String name) {
        try (PrintWriter out = new PrintWriter(name)) {
            out.println(CellularAutomaton.columns + " " + CellularAutomaton.rows);
            for (int row = 0; row < CellularAutomaton.rows; row++) {
                StringBuilder line = new StringBuilder();
                for (int column = 0; column < CellularAutomaton.columns; column++)
                    line.append(column == 0 ? "" : " ").append(CellularAutomaton.cells[column][row]);
                out.println(line);
            }
        } catch (IOException e) {
            status.setText("Cannot save: " + e.getMessage());
        }
    }
}
