/**
 * Checks whether, among positions whose index has the chosen bit set, exactly a quarter of the
 * array length also hold that bit in their value, counting in shared static fields.
 */
public class BitCounter {
    public static int arrayLength, loopIndex, matchCount; //temps for use while scanning arrays

    public static boolean isBitBalanced(int[] arr, int bitIndex) {
        arrayLength = arr.length;
        int mask = 1 << bitIndex;
        for (matchCount = 0, loopIndex = 0; loopIndex < arrayLength; loopIndex++) {
            if ((loopIndex & mask) != 0) {
                if ((arr[loopIndex] & mask) != 0) {
                    matchCount++;
                }
            }
        }
        return matchCount == (arrayLength >>> 2);
    }
}
