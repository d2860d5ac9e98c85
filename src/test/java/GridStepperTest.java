import static org.junit.Assert.*;

import org.junit.Test;

public class GridStepperTest {
    /**
     * A lone particle turns to the next sub-cell of its block, so where it lands tells which block
     * each partition formed, wrapping at the grid's edges.
     */
    @Test
    public void eachPartitionTurnsACornerParticleWithinItsBlock() {
        int[][] landing = {{5, 4}, {0, 5}, {4, 5}, {5, 0}};
        for (int partition = 0; partition < 4; partition++) {
            int[][] cells = new int[3][3], next = new int[3][3], expected = new int[3][3];
            // The particle of sub-cell (5, 5), the grid's bottom-right corner.
            cells[2][2] = 16;
            switch (partition) {
                case 0 -> GridStepper.stepAligned(cells, next, CellularAutomaton.cellState);
                case 1 -> GridStepper.stepOffsetX(cells, next, CellularAutomaton.cellState);
                case 2 -> GridStepper.stepOffsetY(cells, next, CellularAutomaton.cellState);
                case 3 -> GridStepper.stepOffsetXY(cells, next, CellularAutomaton.cellState);
            }
            int x = landing[partition][0], y = landing[partition][1];
            expected[x >> 1][y >> 1] = 16 << 8 * (3 - 2 * (y & 1) - (x & 1));
            assertArrayEquals("partition " + partition, expected, next);
        }
    }
}
