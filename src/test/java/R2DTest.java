import static org.junit.Assert.*;

import java.util.Random;
import org.junit.Before;
import org.junit.Test;

public class R2DTest {
    @Before
    public void open() throws Exception {
        Program.open();
    }

    @Test
    public void startBuildsTablesAndRunsFrames() throws Exception {
        assertEquals(16, CellularAutomaton.tables.length);
        for (RuleTable table : CellularAutomaton.tables) assertEquals(30, table.rule);
        int before = CellularAutomaton.ruleIndex;
        Program.applet.start();
        Thread.sleep(500);
        Program.halt();
        assertNotEquals(before, CellularAutomaton.ruleIndex);
    }

    @Test
    public void invertedFramesRetraceForwardFrames() throws Exception {
        CellularAutomaton.clearGrid();
        CellularAutomaton.ruleIndex = 0;
        // A block of four particles that the first step's partition holds whole.
        for (int x = 7; x <= 8; x++) for (int y = 6; y <= 7; y++) Program.setParticle(x, y);
        Random random = new Random(1);
        for (int i = 0; i < 300; i++) Program.setParticle(random.nextInt(128), random.nextInt(128));
        R2D.initFrame();
        int[][] start = new int[64][];
        for (int column = 0; column < 64; column++) start[column] = CellularAutomaton.cells[column].clone();
        Program.frames(40);
        assertFalse(java.util.Arrays.deepEquals(start, CellularAutomaton.cells));
        CellularAutomaton.invert = true;
        Program.frames(40);
        CellularAutomaton.invert = false;
        assertArrayEquals(start, CellularAutomaton.cells);
    }
}
