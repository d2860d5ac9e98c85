/*
 * Holds the whole simulation as static state: two same-sized int grids, the tables CellState
 * builds, layout sizes derived from the cell size, and the drawing context. initGrid or resizeGrid
 * allocate cells and nextCells; applyRule hands both grids to one of four GridStepper functions;
 * render compares each cell in cells with its entry in nextCells and repaints only the quarters
 * whose bits changed. buildTables fills tables with RuleTable objects chosen by rule and
 * renderMode, reporting progress through R2D. The static initializer sets default modes and builds
 * CellState's tables when the class is first used.
 */
import java.awt.Color;
import java.awt.Graphics;

public class CellularAutomaton {
    public static int stepCount, frameCountdown;
    public static int offsetX, offsetY;
    public static boolean paused = false;
    public static int[][] cells, nextCells, history;
    public static RuleTable[] tables;
    public static int blockSize, blockSizeMax, blockSizeMin, stateMask, stateBits, lastSize;
    public static boolean invert = false;
    public static int colorScheme = 1;
    public static int ruleIndex;
    public static boolean dirty = true;
    public static Graphics graphics;
    public static int currentCell, newCell, colorIndex, lastColor;
    /**
     * column and row are shared loop counters: clearGrid, copyBorders, buildTables and render all
     * write them, and drawCell reads the cell they point at.
     */
    public static int columns, rows, cellSize, halfCell, blockPitch, quarterCell, drawSize, cellFill, drawHalf, halfFill, drawHalfFill, quarterFill, pitchFill, column, row;
    public static Color[] palette;
    public static int viewMode;
    public static int rule;
    public static int renderMode;
    public static int maxSize;
    /**
     * Filled by CellState.initTables and read by CellState.nextState.
     */
    public static int[] maskBits;
    public static int[] lookupTable;
    public static int[] altPatterns;
    public static int[] patterns;
    public static CellState cellState;

    /**
     * Entry 0 of the palette is dark grey; entry i takes red, green and blue from its three 3-bit
     * fields, so 191 gives (224, 224, 64) and 511 gives (224, 224, 224).
     */
    public static void initGrid(int columnCount, int rowCount) {
        lastSize = -1;
        resizeGrid(columnCount, rowCount);
        palette = new Color[512];
        palette[0] = new Color(64, 64, 64);
        for (int i = 1; i < 512; i++)
            palette[i] = new Color((i & 7) * 32, (i & 56) * 4, (i & 448) / 2);
    }

    public static void resizeGrid(int columnCount, int rowCount) {
        columns = columnCount;
        rows = rowCount;
        // Cell size is maxSize divided by the column count, so 512 / 128 gives 4; a count of zero
        // throws ArithmeticException.
        setCellSize(maxSize / columnCount);
        cells = new int[columnCount][rowCount];
        nextCells = new int[columnCount][rowCount];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cells[i][j] = 0;
                nextCells[i][j] = 0;
            }
        }
        clearGrid();
    }

    public static void setCellSize(int newSize) {
        cellSize = newSize;
        // Derived sizes for a cellSize of 4: halfCell 2, quarterCell 1, blockPitch 3.
        halfCell = cellSize >> 1;
        quarterCell = cellSize >> 2;
        blockPitch = halfCell + quarterCell;
        cellFill = cellSize - 1;
        halfFill = halfCell - 1;
        quarterFill = quarterCell - 1;
        pitchFill = blockPitch - 1;
        if (true) {
            drawSize = cellSize;
            drawHalf = halfCell;
            drawHalfFill = halfFill;
        } else {
            drawSize = blockPitch;
            drawHalf = blockPitch >>> 1;
            drawHalfFill = (blockPitch >>> 1) - 1;
        }
        // Small cells get larger fill sizes: cellSize 2 keeps cellFill 2 instead of 1, and
        // halfCell 1 raises halfFill from 0 to 1.
        if (cellSize < 3) cellFill = cellSize;
        if (halfCell < 3) halfFill++;
        if (drawHalf < 3) drawHalfFill++;
        // These lower limits apply after the fills were computed, so the fills still come from the
        // unclamped sizes.
        if (halfCell < 1) halfCell = 1;
        if (cellSize < 1) cellSize = 1;
    }

    /**
     * Only cells is zeroed; nextCells keeps its contents. Setting dirty sends the next render into
     * its full-repaint branch.
     */
    public static void clearGrid() {
        for (column = columns; column-- > 0;)
            for (row = rows; row-- > 0;)
                cells[column][row] = 0;
        dirty = true;
    }

    public static final void applyRule() {
        // A grid one cell wide or tall is copied unchanged instead of stepped.
        if (columns == 1 || rows == 1) { copyBorders(); } else {
            // The step function depends on ruleIndex modulo 16, shifted by one when invert is set:
            // ruleIndex 4 uses stepOffsetX, but with invert set it becomes 5 and uses stepAligned.
            switch ((invert ? ruleIndex + 1 : ruleIndex) & 15) {
                case 0, 5, 8, 13 -> GridStepper.stepAligned(cells, nextCells, cellState);
                case 1, 4, 9, 12 -> GridStepper.stepOffsetX(cells, nextCells, cellState);
                case 2, 6, 11, 15 -> GridStepper.stepOffsetY(cells, nextCells, cellState);
                case 3, 7, 10, 14 -> GridStepper.stepOffsetXY(cells, nextCells, cellState);
            }
        }
    }

    public static final void copyBorders() {
        // A 1×1 grid copies its single cell; a single row or column is copied along its length.
        if (columns == 1 & rows == 1) nextCells[0][0] = cells[0][0];
        else if (rows == 1)
            for (column = 0; column < columns; column++)
                nextCells[column][0] = cells[column][0];
        else if (columns == 1)
            for (row = 0; row < rows; row++)
                nextCells[0][row] = cells[0][row];
    }

    /**
     * computeMask must run before RuleTable.setStateBits because it sets stateBits from
     * renderMode; blockSize is then read from RuleTable.entryCount.
     */
    public static final void buildTables() {
        R2D.beginProgress("Calculating tables");
        tables = new RuleTable[16];
        computeMask();
        RuleTable.setStateBits(stateBits);
        // stepCount is only set for renderMode 1; other modes keep its earlier value.
        switch (renderMode) {
            case 1: stepCount = 4;
        }
        blockSize = RuleTable.entryCount;
        blockSizeMax = blockSize - 1;
        blockSizeMin = blockSize - 2;
        // All 16 slots get tables built from the same arguments; a rule below -4 leaves every slot
        // null. Progress steps 0, 6, 12 … 93 before the final 100.
        for (column = 0; column < 16; column++) {
            R2D.setProgress(column * 100 / 16);
            if (rule >= 0) tables[column] = new RuleTable(rule); else {
                if (rule == -1) tables[column] = new RuleTable(0, 1, 1, blockSizeMin, 0, 0, 0, 0, 0, 0);
                if (rule == -2) {
                    if (renderMode == 0 || renderMode == 4) tables[column] = new RuleTable(1, 1, 1, 0, 0, 0, 0, 1, 0, 0);
                    else tables[column] = new RuleTable(1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                }
                if (rule == -3) tables[column] = new RuleTable(0, 1, 0, blockSizeMax, 0, 0, 0, 0, stepCount, 0);
                if (rule == -4) tables[column] = new RuleTable(0, 0, 0, blockSize, 1, 1, 0, 0, stepCount, 0);
            }
        }
        R2D.setProgress(100);
        R2D.endProgress();
        GridCanvas.requestRedraw();
    }

    /**
     * Each value is ORed with itself shifted right by 1 and 2, and a quarter is redrawn only when
     * its combined bits differ between cells and nextCells. The colour comes from the old value in
     * cells: 511 if the first tested bit is set, else 191 if the second is, else 0. lastColor
     * skips setColor when the colour repeats; render resets it to -1 each frame.
     */
    private static void drawCell() {
        currentCell = cells[column][row];
        newCell = nextCells[column][row];
        int newCombined = newCell | newCell >> 1 | newCell >> 2;
        int currentCombined = currentCell | currentCell >> 1 | currentCell >> 2;
        if ((newCombined & 303174162) != (currentCombined & 303174162)) {
            if ((newCombined & 301989888) != (currentCombined & 301989888)) {
                colorIndex = (currentCombined & 33554432) == 0 ? (currentCombined & 268435456) == 0 ? 0 : 191 : 511;
                graphics.setColor(palette[colorIndex]);
                lastColor = colorIndex;
                // The four quarters are drawn at the cell's corner, then shifted right by
                // halfCell, then down, then both.
                graphics.fillRect(offsetX + column * cellSize, offsetY + row * cellSize, halfFill, halfFill);
            }
            if ((newCombined & 1179648) != (currentCombined & 1179648)) {
                colorIndex = (currentCombined & 0x20000) == 0 ? (currentCombined & 1048576) == 0 ? 0 : 191 : 511;
                if (colorIndex != lastColor) {
                    graphics.setColor(palette[colorIndex]);
                    lastColor = colorIndex;
                }
                graphics.fillRect(offsetX + column * cellSize + halfCell, offsetY + row * cellSize, halfFill, halfFill);
            }
            if ((newCombined & 4608) != (currentCombined & 4608)) {
                colorIndex = (currentCombined & 512) == 0 ? (currentCombined & 4096) == 0 ? 0 : 191 : 511;
                if (colorIndex != lastColor) {
                    graphics.setColor(palette[colorIndex]);
                    lastColor = colorIndex;
                }
                graphics.fillRect(offsetX + column * cellSize, offsetY + row * cellSize + halfCell, halfFill, halfFill);
            }
            if ((newCombined & 18) != (currentCombined & 18)) {
                colorIndex = (currentCombined & 2) == 0 ? (currentCombined & 16) == 0 ? 0 : 191 : 511;
                if (colorIndex != lastColor) {
                    graphics.setColor(palette[colorIndex]);
                    lastColor = colorIndex;
                }
                graphics.fillRect(offsetX + column * cellSize + halfCell, offsetY + row * cellSize + halfCell, halfFill, halfFill);
            }
        }
    }

    /**
     * nextCells is overwritten with the bitwise complement of the current cell, and drawCell then
     * compares the cell against that.
     */
    private static void drawInvertedCell() {
        nextCells[column][row] = ~cells[column][row];
        drawCell();
    }

    /**
     * When dirty, the background is cleared to black and, for view 0 with render mode 1, every
     * cell is drawn against its complement. Otherwise that mode draws only changes, or draws
     * against complements while R2D.flashMask is nonzero.
     */
    public static final void render(Graphics g) {
        graphics = g;
        lastColor = -1;
        if (CellularAutomaton.dirty) {
            graphics.setColor(Color.black);
            graphics.fillRect(0, 0, 9999, 9999);
            switch (viewMode) {
                case 0:
                    switch (renderMode) {
                        case 1:
                            for (column = columns; column-- > 0;)
                                for (row = rows; row-- > 0;)
                                    drawInvertedCell();
                            break;
                    }
                    break;
                case 1:
                    switch (renderMode) {
                        case 1:
                        case 3:
                            for (column = columns; column-- > 0;)
                                for (row = rows; row-- > 0;) ;
                            break;
                    }
            }
            // dirty clears once frameCountdown drops below zero, so a countdown of 1 yields two
            // full repaints.
            if (--frameCountdown < 0) CellularAutomaton.dirty = false;
        } else {
            switch (viewMode) {
                case 0:
                    switch (renderMode) {
                        case 1:
                            if (R2D.flashMask != 0) {
                                for (column = columns; column-- > 0;)
                                    for (row = rows; row-- > 0;)
                                        drawInvertedCell();
                            } else for (column = columns; column-- > 0;)
                                for (row = rows; row-- > 0;)
                                    drawCell();
                            break;
                    }
                    break;
                case 1:
                    switch (renderMode) {
                        case 1:
                        case 3:
                            for (column = columns; column-- > 0;)
                                for (row = rows; row-- > 0;) ;
                            break;
                    }
            }
        }
    }

    /**
     * renderMode 2 gives 6 bits and mask 63; an unlisted mode keeps the previous stateBits.
     */
    public static int computeMask() {
        switch (renderMode) {
            case 0, 4, 5: stateBits = 3;
                break;
            case 1, 6: stateBits = 4;
                break;
            case 2: stateBits = 6;
                break;
            case 3: stateBits = 1;
        }
        stateMask = (1 << stateBits) - 1;
        return stateMask;
    }

    static {
        // Runs once on first use of the class, so CellState's tables exist before any step.
        cellSize = 4;
        renderMode = 1;
        maxSize = 512; //max size of board
        viewMode = 0;
        rule = 30;
        cellState = new CellState(0);
        cellState.initTables();
    }
}
