/*
 * ArcaneAnvilJeiRecipeMixin adds this to Iron's anvil JEI recipes so the recipe maker mixin can
 * find imbue recipes and mark representative spells.
 */
package dev.garmera.justenoughloading.access;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.item.Item;

public interface CompactImbueRecipeAccess
{
    boolean justEnoughLoading$isImbueRecipe();

    Item justEnoughLoading$getLeftItem();

    void justEnoughLoading$setRepresentativeVariant(AbstractSpell spell, int level);
}
