// Stand-in for Iron's Spells 'n Spellbooks' ItemRegistry: the scroll item.
package io.redspace.ironsspellbooks.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemRegistry {
    private static final Item SCROLL_ITEM = new Item(ResourceLocation.parse("irons_spellbooks:scroll"), false);
    public static final Supplier<Item> SCROLL = () -> SCROLL_ITEM;

    private ItemRegistry() {
    }
}
