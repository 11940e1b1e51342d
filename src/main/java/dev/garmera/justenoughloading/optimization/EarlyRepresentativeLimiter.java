/*
 * Decides, one call at a time, which items each group keeps. A group holds at most limit items,
 * with no repeated item id and no repeated family.
 */
package dev.garmera.justenoughloading.optimization;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class EarlyRepresentativeLimiter {
    private final int limit;
    /**
     * IdentityHashMap compares groups by reference, so two distinct but equal keys count as
     * separate groups.
     */
    private final Map<Object, GroupSelection> groups = new IdentityHashMap<>();

    EarlyRepresentativeLimiter(int limit) {
        // A limit of zero or below becomes 1, so every group keeps at least its first item.
        this.limit = Math.max(1, limit);
    }

    boolean shouldKeep(Object group, String itemId, String familyId) {
        if (group == null) {
            return true;
        }

        var safeItemId = Objects.requireNonNullElse(itemId, "missing-item");
        var safeFamilyId = Objects.requireNonNullElse(familyId, safeItemId);
        return groups.computeIfAbsent(group, ignored -> new GroupSelection())
                .shouldKeep(safeItemId, safeFamilyId, limit);
    }

    int groupCount() {
        return groups.size();
    }

    int selectedCount() {
        return groups.values().stream().mapToInt(GroupSelection::size).sum();
    }

    private static final class GroupSelection {
        private final Set<String> itemIds = new LinkedHashSet<>();
        private final Set<String> familyIds = new LinkedHashSet<>();

        boolean shouldKeep(String itemId, String familyId, int limit) {
            // Example with limit 2: diamond_sword (family sword) is kept, iron_sword is refused
            // for its family, bow is kept, and any later item is refused because two are held.
            // Asking again for an item already kept also returns false.
            if (itemIds.size() >= limit || itemIds.contains(itemId) || familyIds.contains(familyId)) {
                return false;
            }

            itemIds.add(itemId);
            familyIds.add(familyId);
            return true;
        }

        int size() {
            return itemIds.size();
        }
    }
}
