// Stand-in for Minecraft's ItemEnchantments: the enchantments on a stack, each with its level.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    @Override
    public String toString() {
        return levels.toString();
    }
}
