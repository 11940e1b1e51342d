// Stand-in for Minecraft's DataComponentType: the type of one piece of data an item stack carries.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override
    public String toString() {
        return name;
    }
}
