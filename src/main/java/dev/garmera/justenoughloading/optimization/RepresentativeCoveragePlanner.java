/*
 * Pairs items with variants so that each item index and each variant index occurs at least once,
 * using as many pairs as the larger count; for 3 items and 5 variants the pairs are (0,0), (1,1),
 * (2,2), (0,3), (1,4).
 */
package dev.garmera.justenoughloading.optimization;

import java.util.ArrayList;
import java.util.List;

public final class RepresentativeCoveragePlanner {
    private RepresentativeCoveragePlanner() {
    }

    public static List<Pair> plan(int itemCount, int variantCount) {
        if (itemCount <= 0 || variantCount <= 0) {
            return List.of();
        }

        int pairCount = Math.max(itemCount, variantCount);
        List<Pair> result = new ArrayList<>(pairCount);
        for (int index = 0; index < pairCount; index++) {
            result.add(new Pair(index % itemCount, index % variantCount));
        }
        return List.copyOf(result);
    }

    public record Pair(int itemIndex, int variantIndex) {
    }
}
