// Stand-in for NeoForge's ModConfig: only the config types are named by the mod.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        CLIENT
    }
}
