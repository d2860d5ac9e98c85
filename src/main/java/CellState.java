/**
 * Builds the lookup tables that CellularAutomaton keeps in static fields, and computes one cell's
 * next packed state from them. initTables must run before nextState, because nextState indexes
 * maskBits, lookupTable, patterns and altPatterns, which stay null until then; CellularAutomaton's
 * static initializer makes that call. nextState reads the state field and the global invert flag,
 * and returns a new packed int without changing state.
 */
public class CellState {
    public int state;

    public CellState() {}

    /**
     * The argument is ignored; this constructor only delegates to the no-argument one.
     */
    public CellState(int unused) {
        this();
    }

    public final void initTables() {
        CellularAutomaton.maskBits = new int[]{
                0, 1, 256, 257, 65536, 65537, 16777217, 65793, 16777216, 65792, 16777472, 16777473, 16842752, 16842753, 16843008, 16843009
        };
        CellularAutomaton.altPatterns = new int[16];
        CellularAutomaton.patterns = new int[16];
        for (int i = 0; i < 16; i++) {
            // patterns and altPatterns map the four bits of i to the same four single-bit outputs
            // in reverse order: i = 1 gives 4096 in patterns but 1048576 in altPatterns.
            CellularAutomaton.patterns[i] = ((i & 1) != 0 ? 4096 : 0) | ((i & 2) != 0 ? 268435456 : 0) | ((i & 4) != 0 ? 16 : 0) | ((i & 8) != 0 ? 1048576 : 0);
            CellularAutomaton.altPatterns[i] = ((i & 1) != 0 ? 1048576 : 0) | ((i & 2) != 0 ? 16 : 0) | ((i & 4) != 0 ? 268435456 : 0) | ((i & 8) != 0 ? 4096 : 0);
        }
        CellularAutomaton.lookupTable = new int[4096];
        // Each field only runs 0 to 6, so table slots where any 3-bit field is 7 stay 0.
        for (int current = 0; current < 7; current++) {
            for (int top = 0; top < 7; top++) {
                for (int left = 0; left < 7; left++) {
                    for (int right = 0; right < 7; right++) {
                        int entry;
                        // Four special arrangements get rewritten field values; every other
                        // combination is packed unchanged at bit offsets 25, 17, 9 and 1, e.g.
                        // current 1, top 2, left 3, right 4 gives 1<<25 | 2<<17 | 3<<9 | 4<<1.
                        if (current == 0 && right == 4 && (top == 1 || top == 5) && (left == 1 || left == 6)) {
                            entry = 33554432 | (top == 5 ? 4 : 6) << 17 | (left == 1 ? 5 : 4) << 9;
                        } else if (right == 0 && current == 1 && (left == 4 || left == 5) && (top == 4 || top == 6)) {
                            entry = 8 | (left == 5 ? 1 : 6) << 9 | (top == 4 ? 5 : 1) << 17;
                        } else if (left == 0 && top == 2 && (right == 3 || right == 5) && (current == 3 || current == 6)) {
                            entry = 1536 | (right == 5 ? 2 : 6) << 1 | (current == 3 ? 5 : 2) << 25;
                        } else if (top == 0 && left == 3 && (current == 2 || current == 5) && (right == 2 || right == 6)) {
                            entry = 262144 | (current == 5 ? 3 : 6) << 25 | (right == 2 ? 5 : 3) << 1;
                        } else {
                            entry = current << 25 | top << 17 | left << 9 | right << 1;
                        }
                        // The index packs four 3-bit values into 12 bits, so it always falls
                        // inside the 4096 slots.
                        CellularAutomaton.lookupTable[current << 9 | top << 6 | left << 3 | right] = entry;
                    }
                }
            }
        }
    }

    public final void reset() {}

    public final int nextState() {
        int anyParticle = (this.state & 269488144) == 0 ? 0 : 1;
        int anyField = (this.state & 235802126) == 0 ? 0 : 1;
        // Four single bits of state are gathered into a 0 to 15 index into maskBits.
        int pick = CellularAutomaton.maskBits[this.state >> 24 & 1 | this.state >>> 15 & 2 | this.state >>> 6 & 4 | this.state << 3 & 8];
        boolean condition = ((CellularAutomaton.invert ? pick : this.state) & 1) == 0;
        // idx gathers four 3-bit fields of state into the same 12-bit layout that initTables used
        // to fill lookupTable.
        int idx = this.state >>> 1 & 7 | this.state >>> 6 & 56 | this.state >>> 11 & 448 | this.state >>> 16 & 3584;
        // The result ORs three parts: the maskBits pick; the lookupTable entry when condition
        // holds and no 269488144 bit is set, else the state's 235802126 bits unchanged; and, when
        // some 269488144 bit is set but no 235802126 bit, a patterns or altPatterns entry chosen
        // by whether condition differs from invert, else the state's 269488144 bits.
        return pick | (condition & anyParticle == 0 ? CellularAutomaton.lookupTable[idx] : this.state & 235802126) | ((anyParticle & (anyField != 0 ? 0 : 1)) != 0 ? condition != CellularAutomaton.invert ? CellularAutomaton.patterns[this.state >> 28 & 1 | this.state >>> 19 & 2 | this.state >>> 10 & 4 | this.state >>> 1 & 8] : CellularAutomaton.altPatterns[this.state >> 28 & 1 | this.state >>> 19 & 2 | this.state >>> 10 & 4 | this.state >>> 1 & 8] : this.state & 269488144);
    }
}
