/*
 * Collects the registry ids of all enchantments on the given stacks, deduplicated in first-seen
 * order. It reads both the applied enchantments and the stored ones that enchanted books carry.
 */
package dev.garmera.justenoughloading.optimization;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class EnchantmentNbtReader {
    public static Set<String> readIds(List<ItemStack> stacks) {
        var result = new LinkedHashSet<String>();

        for (var stack : stacks) {
            if (stack == null) {
                continue;
            }

            for (var component : List.of(DataComponents.ENCHANTMENTS, DataComponents.STORED_ENCHANTMENTS)) {
                var enchantments = stack.getOrDefault(component, ItemEnchantments.EMPTY);
                for (Holder<Enchantment> enchantment : enchantments.keySet()) {
                    // Holders with no registry key add no id.
                    enchantment.unwrapKey().ifPresent(key -> result.add(key.location().toString()));
                }
            }
        }

        return result;
    }
}
