/*
 * Client-only mod entry point: the constructor registers the optimizer settings as a client
 * config, and LOGGER is the java.util.logging logger that the mixins report through.
 */
package dev.garmera.justenoughloading;

import dev.garmera.justenoughloading.config.OptimizerConfig;

import java.util.logging.Logger;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(value = JustEnoughLoading.MOD_ID, dist = Dist.CLIENT)
public final class JustEnoughLoading
{
    public static final String MOD_ID = "just_enough_loading";

    public static final Logger LOGGER = Logger.getLogger(MOD_ID);

    public JustEnoughLoading(final ModContainer container)
    {
        container.registerConfig(ModConfig.Type.CLIENT, OptimizerConfig.SPEC);
    }
}
