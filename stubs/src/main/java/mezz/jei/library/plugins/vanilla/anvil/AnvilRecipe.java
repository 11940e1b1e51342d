// Stand-in for JEI's anvil recipe; its components are the interface's getters.
package mezz.jei.library.plugins.vanilla.anvil;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

record AnvilRecipe(List<ItemStack> getLeftInputs, List<ItemStack> getRightInputs, List<ItemStack> getOutputs, ResourceLocation getUid)
        implements IJeiAnvilRecipe {
}
