// Stand-in for JEI's ingredient manager: item stacks are the only ingredient type, and a stack's
// wildcard id is its item's registry id.
package mezz.jei.library.ingredients;

import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.world.item.ItemStack;

public final class IngredientManager implements IIngredientManager {
    private static final IIngredientHelper<ItemStack> ITEM_STACK_HELPER = stack -> stack.getItem().toString();

    @Override
    @SuppressWarnings("unchecked")
    public <V> IIngredientHelper<V> getIngredientHelper(V ingredient) {
        if (!(ingredient instanceof ItemStack)) {
            throw new IllegalArgumentException("No ingredient helper for " + ingredient);
        }
        return (IIngredientHelper<V>) ITEM_STACK_HELPER;
    }
}
