/*
 * Runs the one shared program through Program's helpers, each test starting halted on a cleared
 * grid and driving frames, mouse and checkbox events itself. Static state such as ruleIndex and
 * rule carries between tests, so checks are relative or put it back.
 */
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class R2DTest {
    @Before
    public void open() throws Exception {
        Program.open();
        CellularAutomaton.clearGrid();
    }

    @After
    public void resume() throws Exception {
        // Ticking through item events sets CellularAutomaton.paused and invert back to running
        // forward for the next test.
        Program.tick(R2D.pause, false);
        Program.tick(R2D.reverse, false);
    }

    @Test
    public void startBuildsTablesAndRunsFrames() throws Exception {
        // Rule 30 holds whatever the test order, because ruleChoiceRebuildsTables ends by picking
        // it again.
        assertEquals(16, CellularAutomaton.tables.length);
        for (RuleTable table : CellularAutomaton.tables) assertEquals(30, table.rule);
        int before = CellularAutomaton.ruleIndex;
        // The started thread repaints every 30 ms, and the frames those repaints run move
        // ruleIndex; halt joins the thread before the check.
        Program.applet.start();
        Thread.sleep(500);
        Program.halt();
        assertNotEquals(before, CellularAutomaton.ruleIndex);
    }

    @Test
    public void invertedFramesRetraceForwardFrames() throws Exception {
        CellularAutomaton.ruleIndex = 0;
        // A block of four particles that the first step's partition holds whole.
        for (int x = 7; x <= 8; x++) for (int y = 6; y <= 7; y++) Program.setParticle(x, y);
        // A fixed seed places the same 300 particles, over sub-cells 0 to 127, each run.
        Random random = new Random(1);
        for (int i = 0; i < 300; i++) Program.setParticle(random.nextInt(128), random.nextInt(128));
        // The random coin bits are drawn before the copy, so start holds the whole state and not
        // only particles.
        R2D.initFrame();
        int[][] start = new int[64][];
        for (int column = 0; column < 64; column++) start[column] = CellularAutomaton.cells[column].clone();
        Program.frames(40);
        assertFalse(Arrays.deepEquals(start, CellularAutomaton.cells));
        // Inverted frames lower ruleIndex, walking it from 40 back to 0, and must undo every
        // change, coin bits included.
        CellularAutomaton.invert = true;
        Program.frames(40);
        CellularAutomaton.invert = false;
        assertArrayEquals(start, CellularAutomaton.cells);
    }

    @Test
    public void mouseDrawsParticles() throws Exception {
        // While running, edits wait for the next frame, which draws them before it steps.
        Program.mouse(MouseEvent.MOUSE_PRESSED, 10, 10);
        Program.mouse(MouseEvent.MOUSE_DRAGGED, 11, 10);
        Program.mouse(MouseEvent.MOUSE_RELEASED, 11, 10);
        // The press and the drag each queue one edit; the release adds none.
        assertEquals(2, R2D.pendingEdits);
        assertFalse(Program.particle(CellularAutomaton.cells, 10, 10));
        // The frame applies the queue to cells before stepping, then swaps, so the drawn grid is
        // now nextCells.
        Program.frames(1);
        assertEquals(0, R2D.pendingEdits);
        assertTrue(Program.particle(CellularAutomaton.nextCells, 10, 10));
        assertTrue(Program.particle(CellularAutomaton.nextCells, 11, 10));

        // While paused, edits apply at once.
        Program.tick(R2D.pause, true);
        CellularAutomaton.clearGrid();
        // Paused, a press on an empty sub-cell sets paintValue to 1 and paints at once.
        Program.mouse(MouseEvent.MOUSE_PRESSED, 20, 21);
        assertTrue(Program.particle(CellularAutomaton.cells, 20, 21));
        Program.mouse(MouseEvent.MOUSE_DRAGGED, 21, 21);
        Program.mouse(MouseEvent.MOUSE_ENTERED, 22, 21);
        // After the release, neither the release point nor a later enter is painted.
        Program.mouse(MouseEvent.MOUSE_RELEASED, 23, 21);
        Program.mouse(MouseEvent.MOUSE_ENTERED, 24, 21);
        assertTrue(Program.particle(CellularAutomaton.cells, 21, 21));
        assertTrue(Program.particle(CellularAutomaton.cells, 22, 21));
        assertFalse(Program.particle(CellularAutomaton.cells, 23, 21));
        assertFalse(Program.particle(CellularAutomaton.cells, 24, 21));
        // A second press takes the particle away, and its drag paints that.
        Program.mouse(MouseEvent.MOUSE_PRESSED, 20, 21);
        Program.mouse(MouseEvent.MOUSE_DRAGGED, 21, 21);
        // x 128 is past the last sub-cell, 127, so this drag is dropped.
        Program.mouse(MouseEvent.MOUSE_DRAGGED, 128, 21);
        Program.mouse(MouseEvent.MOUSE_RELEASED, 21, 21);
        assertFalse(Program.particle(CellularAutomaton.cells, 20, 21));
        assertFalse(Program.particle(CellularAutomaton.cells, 21, 21));
        assertTrue(Program.particle(CellularAutomaton.cells, 22, 21));
        // Off the grid, nothing changes.
        Program.mouse(MouseEvent.MOUSE_PRESSED, -2, 21);
        Program.mouse(MouseEvent.MOUSE_PRESSED, 128, 21);
        Program.mouse(MouseEvent.MOUSE_PRESSED, 20, 128);
        int[][] cells = CellularAutomaton.cells;
        int particles = 0;
        for (int x = 0; x < 128; x++) for (int y = 0; y < 128; y++) if (Program.particle(cells, x, y)) particles++;
        assertEquals(1, particles);
    }

    @Test
    public void ruleChoiceRebuildsTables() throws Exception {
        RuleTable[] before = CellularAutomaton.tables;
        EventQueue.invokeAndWait(() -> {
            // Item 2 is Rule -2; the dispatched event reaches itemStateChanged, which picks the
            // selected name.
            R2D.rules.choice.select(2);
            R2D.rules.choice.dispatchEvent(new ItemEvent(R2D.rules.choice, ItemEvent.ITEM_STATE_CHANGED, R2D.rules.choice.getSelectedItem(), ItemEvent.SELECTED));
        });
        assertEquals(-2, CellularAutomaton.rule);
        assertNotSame(before, CellularAutomaton.tables);
        assertNotNull(CellularAutomaton.tables[0].parameters);
        // No entry is named Rule 7, so the id comes back as -99 and every table is null.
        EventQueue.invokeAndWait(() -> R2D.pickRule("Rule 7"));
        assertEquals(-99, CellularAutomaton.rule);
        for (RuleTable table : CellularAutomaton.tables) assertNull(table);
        EventQueue.invokeAndWait(() -> {
            // The choice's own string passes findIdByName's == test, and rule 30 is back for the
            // other tests.
            R2D.rules.choice.select(0);
            R2D.pickRule(R2D.rules.choice.getSelectedItem());
        });
        assertEquals(30, CellularAutomaton.rule);
    }

    @Test
    public void pauseStopsStepping() throws Exception {
        Program.setParticle(30, 30);
        Program.tick(R2D.pause, true);
        int ruleIndex = CellularAutomaton.ruleIndex;
        int cell = CellularAutomaton.cells[15][15];
        // Paused frames neither step the grid nor move ruleIndex.
        Program.frames(3);
        assertEquals(ruleIndex, CellularAutomaton.ruleIndex);
        assertEquals(cell, CellularAutomaton.cells[15][15]);
        Program.tick(R2D.pause, false);
        Program.frames(1);
        assertEquals(ruleIndex + 1, CellularAutomaton.ruleIndex);
    }

    @Test
    public void reverseRunsTheRuleBackwards() throws Exception {
        Program.tick(R2D.reverse, true);
        int ruleIndex = CellularAutomaton.ruleIndex;
        Program.frames(2);
        assertEquals(ruleIndex - 2, CellularAutomaton.ruleIndex);
    }
}
