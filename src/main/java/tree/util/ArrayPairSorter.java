/*
 * Both methods sort a permutation of positions by key, then rewrite keys and indexes from copies
 * in that order. indexes must be at least as long as keys, and any entries past keys.length are
 * left alone.
 */
package tree.util;

import java.util.Arrays;
import java.util.Comparator;

/** Sorts keys ascending and carries a parallel index array along. */
public final class ArrayPairSorter {
    public static void sortDoublePairs(double[] keys, int[] indexes) {
        Integer[] order = order(keys.length);
        // Arrays.sort on objects is stable, so equal keys keep their input order; Double.compare
        // puts NaN last.
        Arrays.sort(order, Comparator.comparingDouble(i -> keys[i]));
        // The copies are needed because writing in place would overwrite entries that are still to
        // be read.
        double[] k = keys.clone();
        int[] x = indexes.clone();
        for (int i = 0; i < order.length; i++) {
            keys[i] = k[order[i]];
            indexes[i] = x[order[i]];
        }
    }

    public static void sortIntPairs(int[] keys, int[] indexes) {
        Integer[] order = order(keys.length);
        Arrays.sort(order, Comparator.comparingInt(i -> keys[i]));
        int[] k = keys.clone();
        int[] x = indexes.clone();
        for (int i = 0; i < order.length; i++) {
            keys[i] = k[order[i]];
            indexes[i] = x[order[i]];
        }
    }

    private static Integer[] order(int length) {
        Integer[] order = new Integer[length];
        for (int i = 0; i < length; i++) order[i] = i;
        return order;
    }
}
