/*
 * Rewrites the anvil JEI recipe list that Iron's recipe maker returns, so imbuing shows a covering
 * sample instead of every pair of item and spell level. It collects the imbue recipes, expands
 * each enabled spell into one variant per level, and asks RepresentativeCoveragePlanner for pairs
 * of item and variant indices. Each pair marks a recipe through CompactImbueRecipeAccess, and
 * ArcaneAnvilJeiRecipeMixin uses that mark when JEI asks for the recipe's items.
 */
package dev.garmera.justenoughloading.mixin.iron;

import dev.garmera.justenoughloading.JustEnoughLoading;
import dev.garmera.justenoughloading.access.CompactImbueRecipeAccess;
import dev.garmera.justenoughloading.config.OptimizerConfig;
import dev.garmera.justenoughloading.optimization.RepresentativeCoveragePlanner;
import dev.garmera.justenoughloading.optimization.SpellLevelVariant;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeMaker", remap = false)
public abstract class ArcaneAnvilRecipeMakerMixin
{
    @Inject(method = "getRecipes(Lmezz/jei/api/recipe/vanilla/IVanillaRecipeFactory;Lio/redspace/ironsspellbooks/jei/JeiPlugin$ItemFinder;)Ljava/util/List;",
        at = @At("RETURN"),
        cancellable = true,
        require = 0,
        remap = false)
    private static void justEnoughLoading$compactImbueRecipes(CallbackInfoReturnable<List<ArcaneAnvilJeiRecipe>> cir)
    {
        if (!OptimizerConfig.compactIronImbuing())
        {
            return;
        }

        List<ArcaneAnvilJeiRecipe> original = cir.getReturnValue();
        if (original == null || original.isEmpty())
        {
            return;
        }

        List<ArcaneAnvilJeiRecipe> imbueRecipes = original.stream()
            .filter(recipe -> justEnoughLoading$access(recipe).justEnoughLoading$isImbueRecipe())
            .toList();

        // Spells are sorted by id so that variant indices come out the same on every load; each
        // spell adds one variant per level from its minimum to its maximum inclusive, so levels 1
        // to 3 give three variants.
        List<SpellLevelVariant> variants = SpellRegistry.getEnabledSpells().stream()
            .sorted(Comparator.comparing(AbstractSpell::getSpellId))
            .flatMap(spell -> IntStream.rangeClosed(spell.getMinLevel(), spell.getMaxLevel())
                .mapToObj(level -> new SpellLevelVariant(spell, level)))
            .toList();

        List<RepresentativeCoveragePlanner.Pair> plan =
            RepresentativeCoveragePlanner.plan(imbueRecipes.size(), variants.size());
        // An empty plan leaves Iron's list as it was returned, with no recipe marked.
        if (plan.isEmpty())
        {
            return;
        }

        // Existing imbue recipes are reused first; extra pairs get new recipes appended.
        List<ArcaneAnvilJeiRecipe> compacted = new ArrayList<>(original);
        // Because the list starts as a copy of the original, non-imbue recipes are kept. For
        // example, with 4 imbue recipes and a 10-pair plan, recipes 0 to 3 are marked in place and
        // six new recipes are made for pairs 4 to 9, each from the left item at that pair's item
        // index.
        for (int index = 0; index < plan.size(); index++)
        {
            RepresentativeCoveragePlanner.Pair pair = plan.get(index);
            SpellLevelVariant variant = variants.get(pair.variantIndex());
            ArcaneAnvilJeiRecipe recipe;
            if (index < imbueRecipes.size())
            {
                recipe = imbueRecipes.get(index);
            }
            else
            {
                CompactImbueRecipeAccess source = justEnoughLoading$access(imbueRecipes.get(pair.itemIndex()));
                recipe = new ArcaneAnvilJeiRecipe(source.justEnoughLoading$getLeftItem(), variant.spell());
                compacted.add(recipe);
            }
            justEnoughLoading$access(recipe).justEnoughLoading$setRepresentativeVariant(variant.spell(), variant.level());
        }

        // Computed as a long so the product of items and spell levels cannot overflow an int; for
        // example, 4 items and 10 levels log 40 combinations.
        long originalCombinations = (long) imbueRecipes.size() * variants.size();
        // The supplier form builds the message only when INFO is enabled for this logger.
        JustEnoughLoading.LOGGER.info(() -> String.format(
            "Compacted Iron's JEI imbuing index from %d combinations to %d representative recipes (%d items, %d spell levels)",
            originalCombinations,
            plan.size(),
            imbueRecipes.size(),
            variants.size()));

        // List.copyOf hands back an unmodifiable list.
        cir.setReturnValue(List.copyOf(compacted));
    }

    /**
     * The cast works because ArcaneAnvilJeiRecipeMixin adds CompactImbueRecipeAccess to
     * ArcaneAnvilJeiRecipe; if that mixin is not applied, the cast throws ClassCastException.
     */
    private static CompactImbueRecipeAccess justEnoughLoading$access(ArcaneAnvilJeiRecipe recipe)
    {
        return (CompactImbueRecipeAccess) recipe;
    }
}
