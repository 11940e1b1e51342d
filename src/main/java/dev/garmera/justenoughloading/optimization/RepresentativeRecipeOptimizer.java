/*
 * Reduces generated anvil and grindstone recipe lists to representatives. Each recipe becomes a
 * candidate tagged as enchantment, repair or passthrough, carrying its list index, a key for its
 * full set of input items and a family key from its first input item. select hands the candidates
 * to RepresentativeSelectionPlanner and maps the chosen indices back to recipes. Item keys come
 * from JEI wildcard ids, with string fallbacks when resolution fails, and familyKey is shared with
 * EarlyRecipeGenerationLimiter so both stages group items the same way.
 */
package dev.garmera.justenoughloading.optimization;

import dev.garmera.justenoughloading.JustEnoughLoading;
import dev.garmera.justenoughloading.access.GrindstoneRecipeMetadataAccess;
import dev.garmera.justenoughloading.config.OptimizerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.world.item.ItemStack;

public final class RepresentativeRecipeOptimizer {
    /**
     * Static, so the enchantment read warning is logged at most once per process across all calls
     * and threads.
     */
    private static final AtomicBoolean NBT_WARNING_LOGGED = new AtomicBoolean();

    /**
     * Names are tried in list order and matched as substrings, so the first listed name wins.
     * pickaxe comes before axe and crossbow before bow, so netherite_pickaxe maps to pickaxe, not
     * axe; the broad names tool, weapon and armor are tried last.
     */
    private static final List<String> KNOWN_FAMILIES = List.of(
            "fishing_rod", "chestplate", "crossbow", "pickaxe", "spellbook", "leggings",
            "helmet", "shovel", "trident", "shield", "sword", "boots", "shears", "hammer",
            "dagger", "spear", "staff", "wand", "mace", "axe", "hoe", "bow", "tool",
            "weapon", "armor");

    private RepresentativeRecipeOptimizer() {
    }

    /**
     * originalRecipeCount is the size of the input list before selection.
     */
    public record Result<T>(List<T> recipes, RepresentativeSelectionPlanner.Plan plan, int originalRecipeCount) {
    }

    public static Result<IJeiAnvilRecipe> optimizeAnvil(
            List<IJeiAnvilRecipe> recipes,
            IIngredientManager ingredientManager,
            int itemsPerEnchantment,
            int repairRecipeLimit) {
        // Null or empty input returns an empty result without touching the ingredient manager.
        if (recipes == null || recipes.isEmpty()) {
            return emptyResult();
        }

        return optimizeAnvil(recipes, wildcardIdResolver(ingredientManager), itemsPerEnchantment, repairRecipeLimit);
    }

    /**
     * Takes the id resolver as a function, so classification does not depend on a live ingredient
     * manager.
     */
    static Result<IJeiAnvilRecipe> optimizeAnvil(
            List<IJeiAnvilRecipe> recipes,
            Function<ItemStack, String> wildcardIds,
            int itemsPerEnchantment,
            int repairRecipeLimit) {
        List<RepresentativeSelectionPlanner.Candidate> candidates = new ArrayList<>(recipes.size());

        for (int index = 0; index < recipes.size(); index++) {
            var recipe = recipes.get(index);
            String itemSetId = itemSetKey(wildcardIds, recipe.getLeftInputs(), index);
            // The family comes from the first left input alone, while the item set covers all left
            // inputs.
            String familyId = familyKey(firstItemKey(wildcardIds, recipe.getLeftInputs(), index));

            // A null uid is treated as an enchanted book recipe and any non-null uid as a repair.
            // The book's single enchantment id string then serves as the group key.
            if (recipe.getUid() == null) {
                var enchantments = readEnchantmentIds(recipe.getRightInputs());
                if (enchantments.size() == 1) {
                    candidates.add(enchantment(index, enchantments.iterator().next(), itemSetId, familyId));
                } else {
                    // Books without exactly one readable enchantment are passed through.
                    candidates.add(passthrough(index, itemSetId, familyId));
                }
            } else {
                candidates.add(repair(index, itemSetId, familyId));
            }
        }

        return select(recipes, candidates, itemsPerEnchantment, repairRecipeLimit);
    }

    public static Result<IJeiGrindstoneRecipe> optimizeGrindstone(
            List<IJeiGrindstoneRecipe> recipes,
            IIngredientManager ingredientManager,
            int itemsPerEnchantment,
            int repairRecipeLimit) {
        if (recipes == null || recipes.isEmpty()) {
            return emptyResult();
        }

        return optimizeGrindstone(recipes, wildcardIdResolver(ingredientManager), itemsPerEnchantment, repairRecipeLimit);
    }

    static Result<IJeiGrindstoneRecipe> optimizeGrindstone(
            List<IJeiGrindstoneRecipe> recipes,
            Function<ItemStack, String> wildcardIds,
            int itemsPerEnchantment,
            int repairRecipeLimit) {
        List<RepresentativeSelectionPlanner.Candidate> candidates = new ArrayList<>(recipes.size());

        for (int index = 0; index < recipes.size(); index++) {
            var recipe = recipes.get(index);
            // String.valueOf turns a null uid into the text null, so the contains checks below
            // never throw.
            String uid = String.valueOf(recipe.getUid());
            String itemSetId = itemSetKey(wildcardIds, recipe.getTopInputs(), index);
            String familyId = familyKey(firstItemKey(wildcardIds, recipe.getTopInputs(), index));
            // Only recipes carrying the mixin's metadata get a kind; for the others kind stays
            // null and classification falls through to the uid text.
            var metadataRecipe = recipe instanceof GrindstoneRecipeMetadataAccess access ? access : null;
            var kind = metadataRecipe == null ? null : metadataRecipe.justEnoughLoading$getRecipeKind();

            if (kind == GrindstoneRecipeMetadataAccess.RecipeKind.DISENCHANTMENT) {
                // A stored group object is used as the key as it is; only without one are
                // enchantment ids read from the top inputs.
                Object enchantmentGroup = metadataRecipe.justEnoughLoading$getEnchantmentGroup();
                if (enchantmentGroup != null) {
                    candidates.add(enchantment(index, enchantmentGroup, itemSetId, familyId));
                } else {
                    var enchantments = readEnchantmentIds(recipe.getTopInputs());
                    if (enchantments.size() == 1) {
                        candidates.add(enchantment(index, enchantments.iterator().next(), itemSetId, familyId));
                    } else {
                        candidates.add(passthrough(index, itemSetId, familyId));
                    }
                }
            } else if (kind == GrindstoneRecipeMetadataAccess.RecipeKind.REPAIR) {
                candidates.add(repair(index, itemSetId, familyId));
            } else if (uid.contains("grindstone.disenchantment.")) {
                var enchantments = readEnchantmentIds(recipe.getTopInputs());
                if (enchantments.size() == 1) {
                    candidates.add(enchantment(index, enchantments.iterator().next(), itemSetId, familyId));
                } else {
                    candidates.add(passthrough(index, itemSetId, familyId));
                }
            } else if (uid.contains("grindstone.repair.")) {
                candidates.add(repair(index, itemSetId, familyId));
            } else {
                // Unknown grindstone recipe: pass it through without enchantment logic.
                candidates.add(passthrough(index, itemSetId, familyId));
            }
        }

        return select(recipes, candidates, itemsPerEnchantment, repairRecipeLimit);
    }

    /**
     * With no manager, a stack's own toString becomes its id. Otherwise the helper is resolved
     * from the first stack and cached in this function instance, and any error, a linkage error
     * included, also falls back to toString.
     */
    private static Function<ItemStack, String> wildcardIdResolver(IIngredientManager ingredientManager) {
        if (ingredientManager == null) {
            return stack -> String.valueOf(stack);
        }

        return new Function<>() {
            private IIngredientHelper<ItemStack> ingredientHelper;

            @Override
            public String apply(ItemStack stack) {
                try {
                    var helper = ingredientHelper;
                    if (helper == null) {
                        helper = ingredientManager.getIngredientHelper(stack);
                        ingredientHelper = helper;
                    }

                    return helper.getWildcardId(stack);
                } catch (RuntimeException | LinkageError ignored) {
                    return String.valueOf(stack);
                }
            }
        };
    }

    /**
     * info takes a supplier here, so the message is only formatted when it will be logged;
     * Locale.ROOT keeps number formatting independent of the system locale.
     */
    public static void logStats(String recipeCategory, Result<?> result) {
        if (!OptimizerConfig.logRepresentativeStats()) {
            return;
        }

        var plan = result.plan();
        JustEnoughLoading.LOGGER.info(() -> String.format(
                Locale.ROOT,
                "JEI %s representatives: %d -> %d recipes; %d enchantments (%d -> %d recipes), repairs %d -> %d, passthrough %d",
                recipeCategory,
                result.originalRecipeCount(),
                result.recipes().size(),
                plan.enchantmentGroupCount(),
                plan.originalEnchantmentCount(),
                plan.selectedEnchantmentCount(),
                plan.originalRepairCount(),
                plan.selectedRepairCount(),
                plan.passthroughCount()));
    }

    /**
     * The result follows the order of the planner's selected indices, which are positions in
     * recipes because each candidate carries its recipe's index; toList returns an unmodifiable
     * list.
     */
    private static <T> Result<T> select(
            List<T> recipes,
            List<RepresentativeSelectionPlanner.Candidate> candidates,
            int itemsPerEnchantment,
            int repairRecipeLimit) {
        var plan = RepresentativeSelectionPlanner.plan(candidates, itemsPerEnchantment, repairRecipeLimit);
        List<T> selected = plan.selectedIndices().stream().map(recipes::get).toList();
        return new Result<>(selected, plan, recipes.size());
    }

    /**
     * Any runtime error yields an empty set, which callers treat like a recipe without a single
     * enchantment and keep as passthrough.
     */
    private static Set<String> readEnchantmentIds(List<ItemStack> stacks) {
        try {
            return EnchantmentNbtReader.readIds(stacks);
        } catch (RuntimeException exception) {
            if (NBT_WARNING_LOGGED.compareAndSet(false, true)) {
                JustEnoughLoading.LOGGER.warning(
                        "Could not inspect generated enchantment NBT; affected JEI recipes will be kept unfiltered: "
                                + exception.getClass().getSimpleName());
            }
            return Set.of();
        }
    }

    /**
     * Wildcard ids are deduplicated, sorted and joined with |, so input order and repeats do not
     * change the key: [iron_sword, diamond_sword, iron_sword] gives diamond_sword|iron_sword. Null
     * or empty inputs get a key containing the recipe index, so such recipes never share an item
     * set.
     */
    private static String itemSetKey(Function<ItemStack, String> wildcardIds, List<ItemStack> stacks, int index) {
        if (stacks == null || stacks.isEmpty()) {
            return "missing-item-set-" + index;
        }

        return stacks.stream()
                .map(stack -> safeWildcardId(wildcardIds, stack, index))
                .distinct()
                .sorted()
                .reduce((left, right) -> left + "|" + right)
                .orElse("missing-item-set-" + index);
    }

    /**
     * Only the first stack is resolved; a missing list gets an index-based key unique to the
     * recipe.
     */
    private static String firstItemKey(Function<ItemStack, String> wildcardIds, List<ItemStack> stacks, int index) {
        if (stacks == null || stacks.isEmpty()) {
            return "missing-item-" + index;
        }

        return safeWildcardId(wildcardIds, stacks.get(0), index);
    }

    /**
     * Catches errors from resolvers that do not handle their own and names the item by recipe
     * index, so failures in different recipes do not collide.
     */
    private static String safeWildcardId(Function<ItemStack, String> wildcardIds, ItemStack stack, int index) {
        try {
            return wildcardIds.apply(stack);
        } catch (RuntimeException exception) {
            return "unresolved-item-" + index;
        }
    }

    /**
     * Lowercases the id and drops the namespace before matching: MINECRAFT:Iron_Sword gives the
     * path iron_sword and the family sword. An id without a colon is matched whole.
     */
    static String familyKey(String wildcardId) {
        String id = wildcardId.toLowerCase(Locale.ROOT);
        int namespaceStart = id.indexOf(':');
        String path = namespaceStart >= 0 ? id.substring(namespaceStart + 1) : id;

        for (String family : KNOWN_FAMILIES) {
            if (path.equals(family) || path.endsWith("_" + family) || path.contains(family)) {
                return family;
            }
        }

        // Items matching no known family form their own family.
        return id;
    }

    /**
     * Enchantment candidates carry a group key, either an enchantment id string or a metadata
     * group object.
     */
    private static RepresentativeSelectionPlanner.Candidate enchantment(
            int index,
            Object key,
            String itemSetKey,
            String familyKey) {
        return new RepresentativeSelectionPlanner.Candidate(
                index,
                RepresentativeSelectionPlanner.Kind.ENCHANTMENT,
                key,
                itemSetKey,
                familyKey);
    }

    /**
     * Repair and passthrough candidates carry no group key.
     */
    private static RepresentativeSelectionPlanner.Candidate repair(int index, String itemSetKey, String familyKey) {
        return new RepresentativeSelectionPlanner.Candidate(
                index,
                RepresentativeSelectionPlanner.Kind.REPAIR,
                null,
                itemSetKey,
                familyKey);
    }

    private static RepresentativeSelectionPlanner.Candidate passthrough(int index, String itemSetKey, String familyKey) {
        return new RepresentativeSelectionPlanner.Candidate(
                index,
                RepresentativeSelectionPlanner.Kind.PASSTHROUGH,
                null,
                itemSetKey,
                familyKey);
    }

    /**
     * Gives logStats a zero-count plan so that an empty input can still be logged.
     */
    private static <T> Result<T> emptyResult() {
        var emptyPlan = new RepresentativeSelectionPlanner.Plan(List.of(), 0, 0, 0, 0, 0, 0);
        return new Result<>(List.of(), emptyPlan, 0);
    }
}
