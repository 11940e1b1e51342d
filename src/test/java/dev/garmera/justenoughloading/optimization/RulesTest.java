/*
 * Checks the rules behind the jobs one class at a time, calling each class directly as the mixins
 * do rather than launching the game. The planner tests feed hand-made candidates and assert the
 * chosen indices and counts; the limiter and family-key tests probe single calls; the optimizer
 * tests build Recipe records, whose kind and group are fixed at construction, and assert how each
 * recipe is classified. The last test reads the config getters before any config has loaded.
 */
package dev.garmera.justenoughloading.optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garmera.justenoughloading.access.GrindstoneRecipeMetadataAccess;
import dev.garmera.justenoughloading.config.OptimizerConfig;
import dev.garmera.justenoughloading.optimization.RepresentativeSelectionPlanner.Candidate;
import dev.garmera.justenoughloading.optimization.RepresentativeSelectionPlanner.Kind;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, each through its own class as the mixins call it. */
class RulesTest {
    /**
     * Two holders with distinct keys, so a book holding both carries two enchantments.
     */
    private static final Holder<Enchantment> SHARP = new Holder<>(new ResourceKey<>(ResourceLocation.parse("a:sharp")), new Enchantment(1, List.of()));
    private static final Holder<Enchantment> SMITE = new Holder<>(new ResourceKey<>(ResourceLocation.parse("a:smite")), new Enchantment(1, List.of()));

    /** A recipe of either kind: the first list is the anvil's left or the grindstone's top input. */
    private record Recipe(List<ItemStack> items, List<ItemStack> books, String uid, RecipeKind kind, Object group)
            implements IJeiAnvilRecipe, IJeiGrindstoneRecipe, GrindstoneRecipeMetadataAccess {
        public List<ItemStack> getLeftInputs() { return items; }
        public List<ItemStack> getTopInputs() { return items; }
        public List<ItemStack> getRightInputs() { return books; }
        public List<ItemStack> getBottomInputs() { return books; }
        public List<ItemStack> getOutputs() { return List.of(); }
        /**
         * A null uid stays null, which the anvil interface reads as a book enchantment recipe.
         */
        public ResourceLocation getUid() { return uid == null ? null : ResourceLocation.parse(uid); }
        public RecipeKind justEnoughLoading$getRecipeKind() { return kind; }
        /**
         * The setters ignore their argument, so the kind and group a recipe reports are always the
         * ones passed to its constructor.
         */
        public void justEnoughLoading$setRecipeKind(RecipeKind recipeKind) { }
        public Object justEnoughLoading$getEnchantmentGroup() { return group; }
        public void justEnoughLoading$setEnchantmentGroup(Object enchantmentGroup) { }
    }

    private static ItemStack stack(String id, Map<Holder<Enchantment>, Integer> enchantments) {
        var stack = new ItemStack(new Item(ResourceLocation.parse(id), true));
        stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(enchantments));
        return stack;
    }

    /**
     * A candidate of kind ENCHANTMENT; group, item and family are compared by the planner to
     * group, deduplicate and spread the picks.
     */
    private static Candidate enchantment(int index, Object group, String item, String family) {
        return new Candidate(index, Kind.ENCHANTMENT, group, item, family);
    }

    @Test
    void plannerKeepsOnePerFamilyFirstThenFillsToTheLimit() {
        var candidates = List.of(
                enchantment(0, "sharp", "iron_sword", "sword"),
                enchantment(1, "sharp", "gold_sword", "sword"),
                enchantment(2, "sharp", "iron_axe", "axe"),
                enchantment(3, "smite", "iron_sword", "sword"));

        // Limit 2: sharp first keeps one per family, 0 (sword) and 2 (axe), which fills it, so 1
        // is dropped; smite keeps 3. Limit 3 leaves room for 1.
        assertEquals(List.of(0, 2, 3), RepresentativeSelectionPlanner.plan(candidates, 2, 0).selectedIndices());
        assertEquals(List.of(0, 1, 2, 3), RepresentativeSelectionPlanner.plan(candidates, 3, 0).selectedIndices());
        // A limit of 0 still keeps one candidate a group.
        assertEquals(List.of(0, 3), RepresentativeSelectionPlanner.plan(candidates, 0, 0).selectedIndices());
    }

    @Test
    void plannerReplacesRepeatedItemsInPlaceDropsRepairsAtZeroAndKeepsPassthroughs() {
        // Limit 1, repair count 0: the sharp candidates are 0, 1 and 3; 3 repeats 0's item, the
        // repair has no room, and the passthrough is kept regardless.
        var plan = RepresentativeSelectionPlanner.plan(List.of(
                enchantment(0, "sharp", "iron_sword", "sword"),
                enchantment(1, "sharp", "gold_sword", "sword"),
                new Candidate(2, Kind.REPAIR, null, "iron_hoe", null),
                enchantment(3, "sharp", "iron_sword", "sword"),
                new Candidate(4, Kind.PASSTHROUGH, null, "book", null)), 1, 0);

        // Index 3 takes index 0's place, ahead of gold_sword; the passthrough, chosen first, still comes last.
        assertEquals(List.of(3, 4), plan.selectedIndices());
        // All three ENCHANTMENT candidates count here, including the repeated item that was
        // replaced.
        assertEquals(3, plan.originalEnchantmentCount());
        assertEquals(0, plan.selectedRepairCount());
    }

    @Test
    void coveragePlanPairsEveryItemWithEveryVariantInMaxPairs() {
        // Three items and five variants need five pairs, the larger of the two, for each item and
        // each variant to appear at least once.
        var plan = RepresentativeCoveragePlanner.plan(3, 5);

        assertEquals(5, plan.size());
        assertEquals(Set.of(0, 1, 2), plan.stream().map(RepresentativeCoveragePlanner.Pair::itemIndex).collect(Collectors.toSet()));
        assertEquals(Set.of(0, 1, 2, 3, 4), plan.stream().map(RepresentativeCoveragePlanner.Pair::variantIndex).collect(Collectors.toSet()));
        // With no items there is nothing to pair, whatever the variant count.
        assertTrue(RepresentativeCoveragePlanner.plan(0, 5).isEmpty());
    }

    @Test
    void earlyLimiterKeepsOneItemAFamilyUpToTheLimitPerGroupObject() {
        var limiter = new EarlyRepresentativeLimiter(2);
        // A new String, not the literal, so the identity check later in the test compares two
        // distinct objects.
        var group = new String("sharp");

        // Limit 2: iron_sword opens the sword family, gold_sword repeats it, iron_axe fills the
        // limit, and iron_hoe finds it full.
        assertTrue(limiter.shouldKeep(group, "iron_sword", "sword"));
        assertFalse(limiter.shouldKeep(group, "gold_sword", "sword"));
        assertTrue(limiter.shouldKeep(group, "iron_axe", "axe"));
        assertFalse(limiter.shouldKeep(group, "iron_hoe", "hoe"));
        // An equal but distinct group object is a group of its own.
        assertTrue(limiter.shouldKeep(new String("sharp"), "iron_sword", "sword"));

        // A limit of 0 behaves as 1: the first item is kept and the next, even of a new family, is
        // not.
        var atLeastOne = new EarlyRepresentativeLimiter(0);
        assertTrue(atLeastOne.shouldKeep(group, "iron_sword", "sword"));
        assertFalse(atLeastOne.shouldKeep(group, "iron_axe", "axe"));
    }

    @Test
    void familyKeyMatchesLongerNamesFirstInThePathAlone() {
        // Only the path counts and case is ignored; pickaxe is tried before axe, and a path
        // matching no family, as in "axe:stick", gives the whole id back.
        assertEquals("pickaxe", RepresentativeRecipeOptimizer.familyKey("modid:Iron_Pickaxe"));
        assertEquals("crossbow", RepresentativeRecipeOptimizer.familyKey("a:crossbow"));
        assertEquals("axe:stick", RepresentativeRecipeOptimizer.familyKey("axe:stick"));
    }

    @Test
    void anvilRecipesAreBooksWithOneEnchantmentOrRepairs() {
        // The id function here is ItemStack::toString; the single-enchantment book forms a group,
        // the two-enchantment book is passed through, and the repair uid marks a repair.
        var result = RepresentativeRecipeOptimizer.optimizeAnvil(List.<IJeiAnvilRecipe>of(
                new Recipe(List.of(stack("a:iron_sword", Map.of())), List.of(stack("a:book", Map.of(SHARP, 1))), null, null, null),
                new Recipe(List.of(stack("a:iron_axe", Map.of())), List.of(stack("a:book", Map.of(SHARP, 1, SMITE, 1))), null, null, null),
                new Recipe(List.of(stack("a:iron_hoe", Map.of())), List.of(), "a:anvil.repair.iron_hoe", null, null)),
                ItemStack::toString, 1, 1).plan();

        assertEquals(1, result.enchantmentGroupCount());
        assertEquals(1, result.passthroughCount());
        assertEquals(1, result.originalRepairCount());
    }

    @Test
    void grindstoneRecipesAreClassifiedByMetadataFirstThenByUid() {
        var sharpSword = List.of(stack("a:iron_sword", Map.of(SHARP, 1)));
        var group = new Object();
        // The first recipe is grouped by its tag, the second by its uid; the third's REPAIR tag
        // outranks its disenchantment uid, so with the repair uid there are two repairs, and
        // "a:other" passes through.
        var result = RepresentativeRecipeOptimizer.optimizeGrindstone(List.<IJeiGrindstoneRecipe>of(
                new Recipe(sharpSword, List.of(), null, GrindstoneRecipeMetadataAccess.RecipeKind.DISENCHANTMENT, group),
                new Recipe(sharpSword, List.of(), "a:grindstone.disenchantment.iron_sword.sharp.1", null, null),
                new Recipe(sharpSword, List.of(), "a:grindstone.disenchantment.iron_sword.sharp.2", GrindstoneRecipeMetadataAccess.RecipeKind.REPAIR, null),
                new Recipe(sharpSword, List.of(), "a:grindstone.repair.iron_sword", null, null),
                new Recipe(sharpSword, List.of(), "a:other", null, null)),
                ItemStack::toString, 1, 2).plan();

        assertEquals(2, result.enchantmentGroupCount());
        assertEquals(2, result.originalRepairCount());
        assertEquals(1, result.passthroughCount());
    }

    @Test
    void aStackWhoseIdCannotBeResolvedFallsBackAlone() {
        // Resolving an iron_axe stack throws, while every other stack resolves to the same id.
        IIngredientManager manager = new IIngredientManager() {
            @Override
            @SuppressWarnings("unchecked")
            public <V> IIngredientHelper<V> getIngredientHelper(V ingredient) {
                return (IIngredientHelper<V>) (IIngredientHelper<ItemStack>) stack -> {
                    if (stack.toString().startsWith("a:iron_axe")) {
                        throw new IllegalStateException("no id");
                    }
                    return "x:iron_sword";
                };
            }
        };
        var books = List.of(stack("a:book", Map.of(SHARP, 1)));
        // With a limit of 4 the limit itself drops nothing, so the two missing recipes come only
        // from the repeated ids.
        var result = RepresentativeRecipeOptimizer.optimizeAnvil(List.<IJeiAnvilRecipe>of(
                new Recipe(List.of(stack("a:iron_axe", Map.of())), books, null, null, null),
                new Recipe(List.of(stack("a:iron_axe", Map.of())), books, null, null, null),
                new Recipe(List.of(stack("a:iron_pick", Map.of())), books, null, null, null),
                new Recipe(List.of(stack("a:iron_hoe", Map.of())), books, null, null, null)), manager, 4, 0);

        // The axes fall back to their string form, which they share; the others keep the resolved
        // id, which they share too. Each pair keeps its later recipe.
        assertEquals(List.of(1, 3), result.plan().selectedIndices());
    }

    @Test
    void configGettersAnswerTheirDefaultsBeforeTheConfigLoads() {
        // Order of values: compact imbuing, anvil switch, anvil per enchantment, anvil repairs,
        // grindstone switch, grindstone per enchantment, grindstone repairs, stats logging.
        assertEquals(List.of(true, true, 3, 16, true, 3, 16, true), List.of(
                OptimizerConfig.compactIronImbuing(), OptimizerConfig.optimizeAnvilRepresentatives(),
                OptimizerConfig.anvilRepresentativesPerEnchantment(), OptimizerConfig.anvilRepairRepresentatives(),
                OptimizerConfig.optimizeGrindstoneRepresentatives(), OptimizerConfig.grindstoneRepresentativesPerEnchantment(),
                OptimizerConfig.grindstoneRepairRepresentatives(), OptimizerConfig.logRepresentativeStats()));
    }
}
