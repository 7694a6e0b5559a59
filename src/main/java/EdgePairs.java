import java.util.Vector;

/**
 * The pairs of edges that a sweep finds overlapping, each an edge of the first polygon and an
 * edge of the second, in the order they were found.
 */
final class EdgePairs {
    private Vector pairs = new Vector();

    final void addPair(int a, int b) {
        // Each pair gets its own two-element array, so the rows from build share no storage.
        pairs.addElement(new int[] {a, b});
    }

    /**
     * @return        One row {a, b} for each pair
     */
    final int[][] build() {
        // The array is sized from size(), so copyInto fills exactly one row per pair. The result
        // is empty when no pair was added.
        int[][] result = new int[pairs.size()][];
        pairs.copyInto(result);
        return result;
    }
}
