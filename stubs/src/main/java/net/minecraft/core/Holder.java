// Stand-in for Minecraft's Holder: a registry entry, with its key when it came from a registry.
// Compared by identity, as the game hands out one holder per entry.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;

    /** A null key makes a direct holder, which belongs to no registry. */
    public Holder(ResourceKey<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public T value() {
        return value;
    }

    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }

    @Override
    public String toString() {
        return key == null ? "direct" : key.location().toString();
    }
}
