// Stand-in for JEI's grindstone recipe.
package mezz.jei.library.plugins.vanilla.grindstone;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GrindstoneRecipe implements IJeiGrindstoneRecipe {
    private final List<ItemStack> topInputs;
    private final List<ItemStack> bottomInputs;
    private final List<ItemStack> outputs;
    private final ResourceLocation uid;

    public GrindstoneRecipe(List<ItemStack> topInputs, List<ItemStack> bottomInputs, List<ItemStack> outputs, ResourceLocation uid) {
        this.topInputs = topInputs;
        this.bottomInputs = bottomInputs;
        this.outputs = outputs;
        this.uid = uid;
    }

    @Override
    public List<ItemStack> getTopInputs() {
        return topInputs;
    }

    @Override
    public List<ItemStack> getBottomInputs() {
        return bottomInputs;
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
