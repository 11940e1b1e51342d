// Stand-in for Minecraft's Item: an item type with its registry id and whether it takes damage.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public record Item(ResourceLocation id, boolean damageable) {
    @Override
    public String toString() {
        return id.toString();
    }
}
