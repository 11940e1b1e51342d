/*
 * Chooses which candidate indices to keep by sorting each candidate by kind, keeping all
 * passthrough entries, and trimming enchantment candidates per group and repair candidates overall
 * through a shared family-first selector. Every selection is gathered into one shared set of
 * indices, which is then sorted ascending into a Plan along with the before and after counts.
 */
package dev.garmera.justenoughloading.optimization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class RepresentativeSelectionPlanner {

    private RepresentativeSelectionPlanner() {
    }

    public enum Kind {
        ENCHANTMENT,
        REPAIR,
        PASSTHROUGH
    }

    /**
     * An index must be non-negative. Only enchantment candidates require a group key, while other
     * kinds may leave it null.
     */
    public record Candidate(int index, Kind kind, Object groupKey, String itemKey, String familyKey) {
        public Candidate {
            if (index < 0) {
                throw new IllegalArgumentException("index must be non-negative");
            }
            Objects.requireNonNull(kind, "kind");
            // A null itemKey becomes unique per index. A null familyKey then falls back to that
            // itemKey, so the candidate forms its own family.
            itemKey = Objects.requireNonNullElse(itemKey, "missing-item-" + index);
            familyKey = Objects.requireNonNullElse(familyKey, itemKey);
            if (kind == Kind.ENCHANTMENT && groupKey == null) {
                throw new IllegalArgumentException("enchantment candidates need a group key");
            }
        }
    }

    /**
     * The original counts include candidates that share an itemKey, while the selected counts
     * count distinct items chosen.
     */
    public record Plan(
            List<Integer> selectedIndices,
            int enchantmentGroupCount,
            int originalEnchantmentCount,
            int selectedEnchantmentCount,
            int originalRepairCount,
            int selectedRepairCount,
            int passthroughCount) {
    }

    public static Plan plan(List<Candidate> candidates, int maxCandidatesPerEnchantmentGroup, int maxRepairCandidates) {
        // Enchantment groups always keep at least one candidate, but a repair limit of zero or
        // less drops every repair candidate.
        int enchantmentLimit = Math.max(1, maxCandidatesPerEnchantmentGroup);
        int repairLimit = Math.max(0, maxRepairCandidates);

        Map<Object, LinkedHashMap<String, Candidate>> enchantmentGroups = new LinkedHashMap<>();
        LinkedHashMap<String, Candidate> repairCandidates = new LinkedHashMap<>();
        Set<Integer> selectedIndices = new LinkedHashSet<>();
        int originalEnchantmentCount = 0;
        int originalRepairCount = 0;
        int passthroughCount = 0;

        for (Candidate candidate : candidates) {
            switch (candidate.kind()) {
                case ENCHANTMENT -> {
                    originalEnchantmentCount++;
                    // Within a group, a later candidate with the same itemKey replaces the earlier
                    // one but keeps its first position, so only the last index for that item can
                    // be selected.
                    enchantmentGroups
                            .computeIfAbsent(candidate.groupKey(), ignored -> new LinkedHashMap<>())
                            .put(candidate.itemKey(), candidate);
                }
                case REPAIR -> {
                    originalRepairCount++;
                    repairCandidates.put(candidate.itemKey(), candidate);
                }
                case PASSTHROUGH -> {
                    passthroughCount++;
                    // Passthrough candidates skip the limits entirely.
                    selectedIndices.add(candidate.index());
                }
            }
        }

        int selectedEnchantmentCount = 0;
        for (LinkedHashMap<String, Candidate> group : enchantmentGroups.values()) {
            selectedEnchantmentCount += selectDiverse(group.values(), enchantmentLimit, selectedIndices);
        }
        int selectedRepairCount = selectDiverse(repairCandidates.values(), repairLimit, selectedIndices);

        // The set removes duplicate indices, and sorting restores ascending input order whatever
        // order the groups were processed in.
        List<Integer> orderedSelection = selectedIndices.stream()
                .sorted(Comparator.naturalOrder())
                .toList();
        return new Plan(
                orderedSelection,
                enchantmentGroups.size(),
                originalEnchantmentCount,
                selectedEnchantmentCount,
                originalRepairCount,
                selectedRepairCount,
                passthroughCount);
    }

    /**
     * Adds the chosen indices to the caller's set and returns how many distinct items were chosen,
     * at most the limit.
     */
    private static int selectDiverse(Collection<Candidate> group, int limit, Set<Integer> selectedIndices) {
        if (limit <= 0 || group.isEmpty()) {
            return 0;
        }

        List<Candidate> ordered = new ArrayList<>(group);
        Set<String> chosenItems = new LinkedHashSet<>();
        Set<String> chosenFamilies = new LinkedHashSet<>();
        // First pass takes one item per family; second pass fills up to the limit.
        for (Candidate candidate : ordered) {
            if (chosenItems.size() >= limit) {
                break;
            }
            // For example, with limit 2 and items a(X), b(X), c(Y), this pass takes a and c, one
            // per family, and the loop then stops.
            if (chosenFamilies.add(candidate.familyKey())) {
                chosenItems.add(candidate.itemKey());
                selectedIndices.add(candidate.index());
            }
        }
        for (Candidate candidate : ordered) {
            if (chosenItems.size() >= limit) {
                break;
            }
            // Fills any remaining slots in group order with items the first pass skipped. With
            // limit 3 in the example above, this adds b.
            if (chosenItems.add(candidate.itemKey())) {
                selectedIndices.add(candidate.index());
            }
        }
        return chosenItems.size();
    }
}
