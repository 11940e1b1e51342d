/*
 * Lets an Iron's anvil JEI recipe that has been marked with one spell and level show a single
 * example instead of its normal item lists. The recipe maker mixin calls setRepresentativeVariant
 * on selected imbue recipes. After that, while compacting is enabled, the HEAD injection on
 * getRecipeItems returns one left, scroll and output triple and skips the original method. @Pseudo
 * and require = 0 let the game start even when the target class or method is absent.
 */
package dev.garmera.justenoughloading.mixin.iron;

import dev.garmera.justenoughloading.access.CompactImbueRecipeAccess;
import dev.garmera.justenoughloading.config.OptimizerConfig;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe", remap = false)
public abstract class ArcaneAnvilJeiRecipeMixin implements CompactImbueRecipeAccess
{
    @Shadow Item leftItem;
    @Shadow Item rightItem;

    @Unique private boolean justEnoughLoading$compact;
    @Unique private AbstractSpell justEnoughLoading$spell;
    @Unique private int justEnoughLoading$level;

    @Override
    public boolean justEnoughLoading$isImbueRecipe()
    {
        // An imbue recipe is recognized by having a left item and no right item.
        return leftItem != null && rightItem == null;
    }

    @Override
    public Item justEnoughLoading$getLeftItem()
    {
        return leftItem;
    }

    @Override
    public void justEnoughLoading$setRepresentativeVariant(AbstractSpell spell, int level)
    {
        this.justEnoughLoading$spell = spell;
        this.justEnoughLoading$level = level;
        this.justEnoughLoading$compact = true;
    }

    @Inject(method = "getRecipeItems()Lio/redspace/ironsspellbooks/jei/ArcaneAnvilJeiRecipe$Tuple;",
        at = @At("HEAD"),
        cancellable = true,
        require = 0,
        remap = false)
    private void justEnoughLoading$buildRepresentativeRecipe(
        CallbackInfoReturnable<ArcaneAnvilJeiRecipe.Tuple<List<ItemStack>, List<ItemStack>, List<ItemStack>>> cir)
    {
        // Falls through to Iron's own lists unless the recipe is marked, the option is on and a
        // left item exists; the config is checked again here, so switching the option off makes
        // marked recipes run the original method.
        if (!justEnoughLoading$compact || !OptimizerConfig.compactIronImbuing() || leftItem == null)
        {
            return;
        }

        ItemStack left = new ItemStack(leftItem);
        ItemStack scrollContainer = new ItemStack(ItemRegistry.SCROLL.get());
        // The scroll and the output copy of the left item get the same spell and level, so the
        // input and the result match.
        ISpellContainer.createScrollContainer(justEnoughLoading$spell, justEnoughLoading$level, scrollContainer);
        ItemStack imbuedItem = new ItemStack(leftItem);
        ISpellContainer.createScrollContainer(justEnoughLoading$spell, justEnoughLoading$level, imbuedItem);
        cir.setReturnValue(new ArcaneAnvilJeiRecipe.Tuple<>(List.of(left), List.of(scrollContainer), List.of(imbuedItem)));
    }
}
