import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Label;
import java.util.Random;

/**
 * The applet: it builds the window's parts, runs the automaton frame by frame and takes the edits
 * that GridCanvas hands on. Like CellularAutomaton it keeps its state in statics.
 */
public class R2D extends Applet {
    public static GridCanvas canvas;
    public static Label status;
    public static String progressText;
    public static Thread runner;
    public static Random random = new Random();
    // frameInitialized is 0 until initFrame has run; flashMask stays 0, as nothing sets it.
    public static int frameInitialized, flashMask, mouseDown, pendingEdits;

    public static void main(String[] args) {
        new AppletFrame("R2D", new R2D(), 640, 640);
    }

    public void init() {
        status = new Label();
        // initGrid runs first, since buildTables redraws and the layout divides by the columns.
        // Both run before the canvas is added: its paint shares their static loop counters.
        CellularAutomaton.initGrid(64, 64);
        CellularAutomaton.buildTables();
        setLayout(new BorderLayout());
        canvas = new GridCanvas(this);
        add("Center", canvas);
        add("South", status);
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

    public static void gridMouseEvent(int kind, int x, int y) {
    }

    public static void applyPendingEdits() {
    }

    public static void as(String name) {
    }

    public static void ar(String name) {
    }
}
