// Stand-in for JEI's IJeiAnvilRecipe: one anvil recipe as JEI shows it.
package mezz.jei.api.recipe.vanilla;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IJeiAnvilRecipe {
    List<ItemStack> getLeftInputs();

    List<ItemStack> getRightInputs();

    List<ItemStack> getOutputs();

    /** Null for a book enchantment recipe. */
    ResourceLocation getUid();
}
