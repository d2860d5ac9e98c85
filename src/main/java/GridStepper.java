/**
 * Steps the grid over one of the four partitions into 2 x 2 blocks of sub-cells. Each block is
 * packed top-left, top-right, bottom-left, bottom-right into bytes 3 to 0, run through
 * CellState.nextState and written back to the same sub-cells of next. The grid wraps at its edges.
 */
public class GridStepper {
    public static void stepAligned(int[][] cells, int[][] next, CellState cellState) {
        step(cells, next, cellState, 0, 0);
    }

    public static void stepOffsetX(int[][] cells, int[][] next, CellState cellState) {
        step(cells, next, cellState, 1, 0);
    }

    public static void stepOffsetY(int[][] cells, int[][] next, CellState cellState) {
        step(cells, next, cellState, 0, 1);
    }

    public static void stepOffsetXY(int[][] cells, int[][] next, CellState cellState) {
        step(cells, next, cellState, 1, 1);
    }

    /**
     * Blocks start at sub-cells (dx + 2 * column, dy + 2 * row).
     */
    private static void step(int[][] cells, int[][] next, CellState cellState, int dx, int dy) {
        int width = 2 * cells.length, height = 2 * cells[0].length;
        for (int x = dx; x < width; x += 2) {
            for (int y = dy; y < height; y += 2) {
                int right = (x + 1) % width, bottom = (y + 1) % height;
                cellState.state = subCell(cells, x, y) << 24 | subCell(cells, right, y) << 16 | subCell(cells, x, bottom) << 8 | subCell(cells, right, bottom);
                int result = cellState.nextState();
                setSubCell(next, x, y, result >>> 24);
                setSubCell(next, right, y, result >>> 16 & 255);
                setSubCell(next, x, bottom, result >>> 8 & 255);
                setSubCell(next, right, bottom, result & 255);
            }
        }
    }

    /**
     * The sub-cell (x, y) is byte 3 - 2 * (y & 1) - (x & 1) of cells[x >> 1][y >> 1].
     */
    public static int shift(int x, int y) {
        return 8 * (3 - 2 * (y & 1) - (x & 1));
    }

    private static int subCell(int[][] cells, int x, int y) {
        return cells[x >> 1][y >> 1] >>> shift(x, y) & 255;
    }

    private static void setSubCell(int[][] cells, int x, int y, int value) {
        int shift = shift(x, y);
        cells[x >> 1][y >> 1] = cells[x >> 1][y >> 1] & ~(255 << shift) | value << shift;
    }
}
