/*
 * Shows the automaton on an AWT canvas and forwards mouse input to R2D. Each update reads the
 * canvas size, derives an even cell size and centering offsets in computeLayout, and when that
 * size changes passes it to CellularAutomaton.setCellSize and recreates the off-screen buffer
 * image. While not paused it draws straight onto the given Graphics, with R2D's per-frame calls
 * around CellularAutomaton.render; when paused, or in view mode 2, the buffer image may be copied
 * to the screen instead. Mouse handlers turn pixel positions into half-cell coordinates before
 * calling R2D.gridMouseEvent.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class GridCanvas extends Canvas implements MouseListener, MouseMotionListener {
    public static Image buffer;
    public static Graphics bufferGraphics;
    public static int offsetX = 4, offsetY = 4, bufferWidth, bufferHeight;
    public static Dimension size = new Dimension();
    /**
     * lastCellSize starts at -99, so the first update treats the size as changed.
     */
    public static int width, height, cellWidthHint, cellHeightHint, lastCellSize = -99, cellSize;
    public static boolean skipNextRender;

    /**
     * The image covers the whole grid at the current cell size, e.g. 128 columns × 4 px gives 512
     * pixels wide.
     */
    public final void createBuffer() {
        bufferWidth = CellularAutomaton.columns * CellularAutomaton.cellSize;
        bufferHeight = CellularAutomaton.rows * CellularAutomaton.cellSize;
        if (false) {
            bufferHeight = bufferHeight - (bufferHeight >>> 2) + (CellularAutomaton.cellSize >>> 2);
            bufferWidth += CellularAutomaton.cellSize >>> 1;
        }
        buffer = createImage(bufferWidth, bufferHeight);
        initBufferGraphics();
        CellularAutomaton.dirty = true;
    }

    /**
     * Drawing into the buffer starts at the image corner, so the automaton's offsets are zeroed.
     */
    public static final void initBufferGraphics() {
        bufferGraphics = buffer.getGraphics();
        CellularAutomaton.offsetX = 0;
        CellularAutomaton.offsetY = 0;
    }

    /**
     * lastCellSize -1 forces the next update to rebuild the buffer, and skipNextRender makes that
     * update skip render once.
     */
    public static final void requestRedraw() {
        lastCellSize = -1;
        computeLayout();
        skipNextRender = true;
        CellularAutomaton.dirty = true;
    }

    public static void computeLayout() {
        width = size.width;
        height = size.height;
        // Each hint is the largest even pixel count per column or row: width 900 over 128 columns
        // gives 7, rounded down to 6.
        cellWidthHint = (width / CellularAutomaton.columns) >>> 1 << 1;
        cellHeightHint = (height / CellularAutomaton.rows) >>> 1 << 1;
        if (false) {
            if (CellularAutomaton.renderMode == 4) {
                cellWidthHint = (width / CellularAutomaton.columns) >>> 3 << 3;
                cellHeightHint = (height / 6 / CellularAutomaton.rows) << 3;
            } else {
                cellWidthHint = (width / CellularAutomaton.columns) >>> 2 << 2;
                cellHeightHint = (height / 3 / CellularAutomaton.rows) << 2;
            }
        }
        cellSize = cellWidthHint > cellHeightHint ? cellHeightHint : cellWidthHint;
        // Centering uses the automaton's current cellSize, not the one just computed, plus half a
        // cell in width: width 600, 4 px cells and 128 columns give 300 - (512 + 2) / 2 = 43.
        offsetX = (width >> 1) - ((CellularAutomaton.cellSize * CellularAutomaton.columns + (CellularAutomaton.cellSize >>> 1)) >>> 1);
        offsetY = (height >> 1) - ((CellularAutomaton.cellSize * CellularAutomaton.rows + (CellularAutomaton.cellSize >>> 2)) >>> 1);
        if (false)
            offsetY += CellularAutomaton.cellSize * CellularAutomaton.rows >>> 3;
    }

    public final void update(Graphics g) {
        // While running, bufferGraphics is replaced by the screen Graphics.
        if (!CellularAutomaton.paused) bufferGraphics = g;
        size = getSize();
        computeLayout();
        // A new cell size updates the automaton's layout, rebuilds the buffer and clears the
        // screen; frameCountdown 1 then gives two full repaints.
        if (cellSize != lastCellSize) {
            lastCellSize = cellSize;
            CellularAutomaton.setCellSize(cellSize);
            createBuffer();
            g.setColor(Color.black);
            g.fillRect(0, 0, 9999, 9999);
            CellularAutomaton.dirty = true;
            CellularAutomaton.frameCountdown = 1;
        }
        if (!CellularAutomaton.paused) {
            CellularAutomaton.offsetX = offsetX;
            CellularAutomaton.offsetY = offsetY;
            if (R2D.frameInitialized == 0) R2D.initFrame();
            if (R2D.pendingEdits != 0) R2D.applyPendingEdits();
            // skipNextRender drops exactly one render call but R2D.finishFrame still runs.
            if (skipNextRender) skipNextRender = false; else CellularAutomaton.render(g);
            R2D.finishFrame();
        }
        if (CellularAutomaton.paused || CellularAutomaton.viewMode == 2) {
            CellularAutomaton.offsetX = 0;
            CellularAutomaton.offsetY = 0;
            if ((CellularAutomaton.ruleIndex & R2D.flashMask) == 0)
                g.drawImage(buffer, offsetX, offsetY, this);
        }
    }

    /**
     * Full repaints mark the grid dirty so render redraws everything.
     */
    public final void paint(Graphics g) {
        CellularAutomaton.dirty = true;
        update(g);
    }

    /**
     * Rows count half cells from offsetY, matching the column maths in the mouse handlers: y 53
     * with offset 43 and halfCell 2 gives row 5; integer division turns y 42 into row 0 too.
     */
    public final int rowFromY(int y) {
        if (false)
            return (y - offsetY) * 4 / 3 / CellularAutomaton.halfCell;
        else
            return (y - offsetY) / CellularAutomaton.halfCell;
    }

    /**
     * Release and press send the same event code 1 and differ only in mouseDown; dragging sends 2
     * and entering the canvas 3.
     */
    public final void mouseReleased(MouseEvent me) {
        R2D.mouseDown = 0;
        R2D.gridMouseEvent(1, (me.getX() - offsetX) / CellularAutomaton.halfCell, rowFromY(me.getY()));
    }

    public final void mousePressed(MouseEvent me) {
        R2D.mouseDown = 1;
        R2D.gridMouseEvent(1, (me.getX() - offsetX) / CellularAutomaton.halfCell, rowFromY(me.getY()));
    }

    public final void mouseDragged(MouseEvent me) {
        R2D.gridMouseEvent(2, (me.getX() - offsetX) / CellularAutomaton.halfCell, rowFromY(me.getY()));
    }

    public final void mouseClicked(MouseEvent me) {}

    public final void mouseEntered(MouseEvent me) {
        R2D.gridMouseEvent(3, (me.getX() - offsetX) / CellularAutomaton.halfCell, rowFromY(me.getY()));
    }

    public final void mouseExited(MouseEvent me) {}

    public final void mouseMoved(MouseEvent me) {}

    public GridCanvas(R2D owner) {
        super();
        addMouseMotionListener(this); //register to handle mouse moves
        addMouseListener(this); //register to handle mouse presses
    }
}
