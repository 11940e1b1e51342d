/*
 * Keeps a per-thread selection context, one slot for anvil and one for grindstone, so recipe
 * generation hooks can ask whether each group and item pair should still be built. A begin call
 * installs a fresh EarlyRepresentativeLimiter. shouldKeep consults it with the item's wildcard id
 * and family, and the matching end call removes it.
 */
package dev.garmera.justenoughloading.optimization;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.world.item.ItemStack;

public final class EarlyRecipeGenerationLimiter {
    private static final ThreadLocal<Context> ANVIL = new ThreadLocal<>();
    private static final ThreadLocal<Context> GRINDSTONE = new ThreadLocal<>();

    private EarlyRecipeGenerationLimiter() {
    }

    public static void beginAnvil(IIngredientManager ingredientManager, int limit) {
        begin(ANVIL, ingredientManager, limit);
    }

    public static boolean shouldKeepAnvil(Object group, ItemStack stack) {
        return shouldKeep(ANVIL, group, stack);
    }

    public static void endAnvil() {
        ANVIL.remove();
    }

    public static void beginGrindstone(IIngredientManager ingredientManager, int limit) {
        begin(GRINDSTONE, ingredientManager, limit);
    }

    public static boolean shouldKeepGrindstone(Object group, ItemStack stack) {
        return shouldKeep(GRINDSTONE, group, stack);
    }

    public static void endGrindstone() {
        GRINDSTONE.remove();
    }

    private static void begin(ThreadLocal<Context> holder, IIngredientManager ingredientManager, int limit) {
        // Clearing first means a begin with a null manager leaves no context, so every later
        // shouldKeep on this thread answers true instead of reusing an earlier selection.
        holder.remove();
        if (ingredientManager == null) {
            return;
        }

        holder.set(new Context(ingredientManager, new EarlyRepresentativeLimiter(limit)));
    }

    private static boolean shouldKeep(ThreadLocal<Context> holder, Object group, ItemStack stack) {
        var context = holder.get();
        // A missing context or argument fails open: the pair is kept and nothing is counted.
        if (context == null || group == null || stack == null) {
            return true;
        }

        String wildcardId;
        try {
            // If the helper lookup or id resolution throws, the pair is kept as well, so a failure
            // here never drops a recipe.
            wildcardId = context.getIngredientHelper(stack).getWildcardId(stack);
        } catch (RuntimeException | LinkageError ignored) {
            return true;
        }

        return context.limiter.shouldKeep(group, wildcardId, RepresentativeRecipeOptimizer.familyKey(wildcardId));
    }

    private static final class Context {
        private final IIngredientManager ingredientManager;
        private final EarlyRepresentativeLimiter limiter;
        /**
         * Resolved once from the first stack seen and reused for every later stack in this
         * context.
         */
        private IIngredientHelper<ItemStack> ingredientHelper;

        private Context(IIngredientManager ingredientManager, EarlyRepresentativeLimiter limiter) {
            this.ingredientManager = ingredientManager;
            this.limiter = limiter;
        }

        private IIngredientHelper<ItemStack> getIngredientHelper(ItemStack stack) {
            var result = ingredientHelper;
            if (result == null) {
                result = ingredientManager.getIngredientHelper(stack);
                ingredientHelper = result;
            }
            return result;
        }
    }
}
