// Stand-in for NeoForge's ModContainer: takes the configs a mod registers, and loads them for the
// host from the game's config folder.
package net.neoforged.fml;

import java.io.IOException;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
    }

    /** Loads each registered config from configDir/modid-type.toml, as in config/modid-client.toml. */
    public void loadConfigs(Path configDir) throws IOException {
        for (var entry : configs.entrySet()) {
            entry.getValue().load(configDir.resolve(modId + "-" + entry.getKey().name().toLowerCase(Locale.ROOT) + ".toml"));
        }
    }
}
