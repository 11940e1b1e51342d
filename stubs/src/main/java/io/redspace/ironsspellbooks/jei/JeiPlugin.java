// Stand-in for Iron's Spells 'n Spellbooks' JEI plug-in: only its item finder is named by the mod.
package io.redspace.ironsspellbooks.jei;

import java.util.List;

import net.minecraft.world.item.Item;

public final class JeiPlugin {
    private JeiPlugin() {
    }

    /** Finds the items that can be imbued with a spell. */
    @FunctionalInterface
    public interface ItemFinder {
        List<Item> imbueableItems();
    }
}
