/**
 * One of the tables that CellularAutomaton.buildTables makes. It keeps what it is built from: a
 * rule number, or the ten parameters of a fixed set. The running rule is in CellState.
 */
public class RuleTable {
    public static int stateBits, entryCount;
    public int rule;
    public int[] parameters;

    /**
     * entryCount is the number of states of one block, for example 16 for 4 bits.
     */
    public static void setStateBits(int bits) {
        stateBits = bits;
        entryCount = 1 << bits;
    }

    public RuleTable(int rule) {
        this.rule = rule;
    }

    public RuleTable(int... parameters) {
        this.parameters = parameters;
    }
}
