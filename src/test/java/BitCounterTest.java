/*
 * Checks isBitBalanced for bit 0: set at two of eight odd indices passes, three fails.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BitCounterTest {
    @Test
    public void balancedWhenAQuarterHaveTheBitInIndexAndValue() {
        assertTrue(BitCounter.isBitBalanced(new int[]{0, 1, 0, 1, 0, 0, 0, 0}, 0));
        assertFalse(BitCounter.isBitBalanced(new int[]{0, 1, 0, 1, 0, 1, 0, 0}, 0));
    }
}
