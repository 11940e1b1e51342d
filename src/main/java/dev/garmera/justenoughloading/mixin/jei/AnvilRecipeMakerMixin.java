/*
 * Hooks JEI's anvil recipe generation to cut the list down to representatives when the anvil
 * option is on. At the start of getAnvilRecipes a per-thread early limiter is opened, so
 * getBookRecipe can refuse surplus enchantment and item pairs before they are built, and the
 * repair stream is truncated as it returns. When getAnvilRecipes returns, the full list goes
 * through RepresentativeRecipeOptimizer for a second selection, and the per-thread state is
 * cleared afterwards.
 */
package dev.garmera.justenoughloading.mixin.jei;

import dev.garmera.justenoughloading.config.OptimizerConfig;
import dev.garmera.justenoughloading.optimization.EarlyRecipeGenerationLimiter;
import dev.garmera.justenoughloading.optimization.RepresentativeRecipeOptimizer;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.library.plugins.vanilla.anvil.AnvilRecipeMaker;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AnvilRecipeMaker.class, remap = false)
public abstract class AnvilRecipeMakerMixin {
    /**
     * AnvilRecipeMaker's own ingredient manager, used to resolve wildcard ids in both the early
     * and the final selection.
     */
    @Shadow(remap = false)
    @Final
    private IIngredientManager ingredientManager;

    /**
     * With require = 0, startup does not fail if this target is not found; early limiting then
     * simply does not happen.
     */
    @Inject(method = "getAnvilRecipes()Ljava/util/List;", at = @At("HEAD"), require = 0, remap = false)
    private void justEnoughLoading$beginEarlyAnvilSelection(CallbackInfoReturnable<List<IJeiAnvilRecipe>> callbackInfo) {
        // With the option off, endAnvil drops any context left on this thread, so getBookRecipe
        // keeps every pair.
        if (OptimizerConfig.optimizeAnvilRepresentatives()) {
            EarlyRecipeGenerationLimiter.beginAnvil(ingredientManager, OptimizerConfig.anvilRepresentativesPerEnchantment());
        } else {
            EarlyRecipeGenerationLimiter.endAnvil();
        }
    }

    /**
     * Skips a surplus (enchantment, item) pair before its book recipe is built; the enchantment's
     * holder is the same object for all its items, so it serves as the group.
     */
    @Inject(method = "getBookRecipe(Lnet/minecraft/core/Holder;Lnet/minecraft/world/item/ItemStack;)Ljava/util/Optional;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void justEnoughLoading$skipSurplusAnvilPair(Holder<Enchantment> enchantment, ItemStack stack, CallbackInfoReturnable<Optional<IJeiAnvilRecipe>> callbackInfo) {
        // A true answer reserves a slot in the enchantment's group. Setting an empty Optional at
        // HEAD cancels the original method, so the refused book recipe is never constructed.
        if (!EarlyRecipeGenerationLimiter.shouldKeepAnvil(enchantment, stack)) {
            callbackInfo.setReturnValue(Optional.empty());
        }
    }

    @Inject(method = "getRepairRecipes()Ljava/util/stream/Stream;", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void justEnoughLoading$limitGeneratedAnvilRepairs(CallbackInfoReturnable<Stream<IJeiAnvilRecipe>> callbackInfo) {
        // limit keeps the first N repairs in stream order and is short-circuiting, so later
        // elements are not pulled from the source; a null return is left as it is.
        if (OptimizerConfig.optimizeAnvilRepresentatives() && callbackInfo.getReturnValue() != null) {
            callbackInfo.setReturnValue(callbackInfo.getReturnValue().limit(OptimizerConfig.anvilRepairRepresentatives()));
        }
    }

    @Inject(method = "getAnvilRecipes()Ljava/util/List;", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void justEnoughLoading$selectAnvilRepresentatives(CallbackInfoReturnable<List<IJeiAnvilRecipe>> callbackInfo) {
        // The finally block runs on the early return below and when the optimizer throws, so no
        // anvil context outlives this call on the thread.
        try {
            if (!OptimizerConfig.optimizeAnvilRepresentatives()) {
                return;
            }

            // A null or empty list comes back as an empty result, so the return value becomes an
            // immutable empty list.
            var result = RepresentativeRecipeOptimizer.optimizeAnvil(
                    callbackInfo.getReturnValue(),
                    ingredientManager,
                    OptimizerConfig.anvilRepresentativesPerEnchantment(),
                    OptimizerConfig.anvilRepairRepresentatives());
            RepresentativeRecipeOptimizer.logStats("anvil", result);
            callbackInfo.setReturnValue(result.recipes());
        } finally {
            EarlyRecipeGenerationLimiter.endAnvil();
        }
    }
}
