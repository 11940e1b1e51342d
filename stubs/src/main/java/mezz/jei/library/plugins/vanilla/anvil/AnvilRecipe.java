// Stand-in for JEI's anvil recipe.
package mezz.jei.library.plugins.vanilla.anvil;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

record AnvilRecipe(List<ItemStack> left, List<ItemStack> right, List<ItemStack> outputs, ResourceLocation uid)
        implements IJeiAnvilRecipe {
    @Override
    public List<ItemStack> getLeftInputs() {
        return left;
    }

    @Override
    public List<ItemStack> getRightInputs() {
        return right;
    }

    @Override
    public List<ItemStack> getOutputs() {
        return outputs;
    }

    @Override
    public ResourceLocation getUid() {
        return uid;
    }
}
