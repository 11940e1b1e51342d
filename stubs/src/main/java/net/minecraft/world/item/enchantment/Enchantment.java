// Stand-in for Minecraft's Enchantment: its highest level and the items it can be applied to.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.world.item.Item;

public record Enchantment(int maxLevel, List<Item> supportedItems) {
}
