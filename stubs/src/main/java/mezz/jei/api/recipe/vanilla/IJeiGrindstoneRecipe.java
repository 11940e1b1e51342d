// Stand-in for JEI's IJeiGrindstoneRecipe: one grindstone recipe as JEI shows it.
package mezz.jei.api.recipe.vanilla;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IJeiGrindstoneRecipe {
    List<ItemStack> getTopInputs();

    List<ItemStack> getBottomInputs();

    List<ItemStack> getOutputs();

    ResourceLocation getUid();
}
