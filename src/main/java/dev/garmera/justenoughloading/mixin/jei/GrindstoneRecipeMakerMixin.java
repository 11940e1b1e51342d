/*
 * Trims JEI's grindstone recipe list to a few representative recipes, in two stages around
 * GrindstoneRecipeMaker's own methods. When getGrindstoneRecipes starts, the grindstone context of
 * EarlyRecipeGenerationLimiter is begun, so that each later getDisenchantRecipes call for an
 * (enchantment, stack) pair can be skipped before its recipes are built. The recipes that are
 * built are tagged with their kind and enchantment holder, and the repair stream is capped lazily.
 * When getGrindstoneRecipes returns, RepresentativeRecipeOptimizer makes the final choice and the
 * limiter context is ended. Because begin and end bracket the per-pair calls, the per-pair checks
 * only see a context during one list build.
 */
package dev.garmera.justenoughloading.mixin.jei;

import dev.garmera.justenoughloading.access.GrindstoneRecipeMetadataAccess;
import dev.garmera.justenoughloading.config.OptimizerConfig;
import dev.garmera.justenoughloading.optimization.EarlyRecipeGenerationLimiter;
import dev.garmera.justenoughloading.optimization.RepresentativeRecipeOptimizer;

import java.util.List;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.library.plugins.vanilla.grindstone.GrindstoneRecipeMaker;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The grindstone counterpart of AnvilRecipeMakerMixin. It also tags each recipe with its kind and
 * enchantment group, so the optimizer need not read them back from the uid and the stacks.
 */
@Mixin(value = GrindstoneRecipeMaker.class, remap = false)
public abstract class GrindstoneRecipeMakerMixin {
    /**
     * The target's own ingredient manager, borrowed so the early limiter and the optimizer resolve
     * item ids the same way JEI does.
     */
    @Shadow(remap = false)
    @Final
    private IIngredientManager ingredientManager;

    @Inject(method = "getGrindstoneRecipes()Ljava/util/List;", at = @At("HEAD"), require = 0, remap = false)
    private void justEnoughLoading$beginEarlyGrindstoneSelection(CallbackInfoReturnable<List<IJeiGrindstoneRecipe>> callbackInfo) {
        // With the option off, ending rather than beginning means no context from an earlier build
        // is left for the per-pair checks below.
        if (OptimizerConfig.optimizeGrindstoneRepresentatives()) {
            EarlyRecipeGenerationLimiter.beginGrindstone(ingredientManager, OptimizerConfig.grindstoneRepresentativesPerEnchantment());
        } else {
            EarlyRecipeGenerationLimiter.endGrindstone();
        }
    }

    /**
     * Runs before the pair's recipes are built, so a rejected pair costs nothing; with require = 0
     * a missing target only drops this injection instead of failing the mixin.
     */
    @Inject(method = "getDisenchantRecipes(Lnet/minecraft/core/Holder;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void justEnoughLoading$skipSurplusGrindstonePair(Holder<Enchantment> enchantment, ItemStack stack, CallbackInfoReturnable<List<IJeiGrindstoneRecipe>> callbackInfo) {
        if (!EarlyRecipeGenerationLimiter.shouldKeepGrindstone(enchantment, stack)) {
            // Returning the empty list here cancels the method, so the caller sees no recipes for
            // this pair at all.
            callbackInfo.setReturnValue(List.of());
        }
    }

    /**
     * Tags the pair's recipes with the holder object itself, which the optimizer groups by;
     * recipes that do not implement the access interface stay untagged and are classified from
     * their uid instead.
     */
    @Inject(method = "getDisenchantRecipes(Lnet/minecraft/core/Holder;Lnet/minecraft/world/item/ItemStack;)Ljava/util/List;", at = @At("RETURN"), require = 0, remap = false)
    private void justEnoughLoading$tagDisenchantRecipes(Holder<Enchantment> enchantment, ItemStack stack, CallbackInfoReturnable<List<IJeiGrindstoneRecipe>> callbackInfo) {
        for (var recipe : callbackInfo.getReturnValue()) {
            if (recipe instanceof GrindstoneRecipeMetadataAccess access) {
                access.justEnoughLoading$setRecipeKind(GrindstoneRecipeMetadataAccess.RecipeKind.DISENCHANTMENT);
                access.justEnoughLoading$setEnchantmentGroup(enchantment);
            }
        }
    }

    /**
     * Stream.limit is lazy, so repair recipes past the cap are never pulled from the upstream
     * stream, nor tagged.
     */
    @Inject(method = "getRepairRecipes()Ljava/util/stream/Stream;", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void justEnoughLoading$limitGeneratedGrindstoneRepairs(CallbackInfoReturnable<Stream<IJeiGrindstoneRecipe>> callbackInfo) {
        // With the option off the stream is handed back untouched, so repair recipes are neither
        // tagged nor capped.
        if (OptimizerConfig.optimizeGrindstoneRepresentatives() && callbackInfo.getReturnValue() != null) {
            // For example, with a cap of 1 and five repair recipes upstream, the caller gets one
            // recipe and the other four are never produced.
            callbackInfo.setReturnValue(callbackInfo.getReturnValue()
                    .peek(recipe -> {
                        if (recipe instanceof GrindstoneRecipeMetadataAccess access) {
                            access.justEnoughLoading$setRecipeKind(GrindstoneRecipeMetadataAccess.RecipeKind.REPAIR);
                        }
                    })
                    .limit(OptimizerConfig.grindstoneRepairRepresentatives()));
        }
    }

    /**
     * The list seen here has already lost the pairs the early limiter skipped and the repairs past
     * the cap, so the optimizer starts from the reduced set.
     */
    @Inject(method = "getGrindstoneRecipes()Ljava/util/List;", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void justEnoughLoading$selectGrindstoneRepresentatives(CallbackInfoReturnable<List<IJeiGrindstoneRecipe>> callbackInfo) {
        // The finally block removes the thread-local context even when the option is off or the
        // optimizer throws, so it cannot leak into later work on this thread.
        try {
            // A return inside the try still runs the finally block, so the context is ended on
            // this path too.
            if (!OptimizerConfig.optimizeGrindstoneRepresentatives()) {
                return;
            }

            // Recipes are grouped per enchantment group, keeping up to the per-enchantment count
            // in each, plus up to the repair count of repair recipes.
            var result = RepresentativeRecipeOptimizer.optimizeGrindstone(
                    callbackInfo.getReturnValue(),
                    ingredientManager,
                    OptimizerConfig.grindstoneRepresentativesPerEnchantment(),
                    OptimizerConfig.grindstoneRepairRepresentatives());
            // The stats line is dropped when logRepresentativeStats is false, as the job tests
            // check.
            RepresentativeRecipeOptimizer.logStats("grindstone", result);
            callbackInfo.setReturnValue(result.recipes());
        } finally {
            // Ending here closes the context that the HEAD injection began.
            EarlyRecipeGenerationLimiter.endGrindstone();
        }
    }
}
