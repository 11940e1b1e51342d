/*
 * Declares the client startup settings for compacting Iron's imbue recipes and for trimming JEI
 * anvil and grindstone examples, and exposes each one through a static getter. The static block
 * defines every value under one startup section and then builds SPEC, which the mod constructor
 * registers. Each getter reads the live value and falls back to a hard-coded default when the read
 * fails, so callers such as the recipe mixins can query settings at any time.
 */
package dev.garmera.justenoughloading.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class OptimizerConfig
{
    /**
     * JustEnoughLoading registers this spec as a client config, and the value fields below can
     * only be read once this spec is loaded.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.BooleanValue COMPACT_IRON_IMBUING;
    private static final ModConfigSpec.BooleanValue OPTIMIZE_ANVIL_REPRESENTATIVES;
    private static final ModConfigSpec.IntValue ANVIL_REPRESENTATIVES_PER_ENCHANTMENT;
    private static final ModConfigSpec.IntValue ANVIL_REPAIR_REPRESENTATIVES;
    private static final ModConfigSpec.BooleanValue OPTIMIZE_GRINDSTONE_REPRESENTATIVES;
    private static final ModConfigSpec.IntValue GRINDSTONE_REPRESENTATIVES_PER_ENCHANTMENT;
    private static final ModConfigSpec.IntValue GRINDSTONE_REPAIR_REPRESENTATIVES;
    private static final ModConfigSpec.BooleanValue LOG_REPRESENTATIVE_STATS;

    static
    {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // All keys sit under the startup section, so in the file they appear as
        // startup.compactIronImbuing and so on; pop has to come before build.
        builder.push("startup");
        COMPACT_IRON_IMBUING = builder
            .comment("Replace Iron's W x S imbue combinations with max(W, S) representative recipes.",
                "Every imbueable item and every enabled spell level remains represented in JEI.")
            .define("compactIronImbuing", true);
        OPTIMIZE_ANVIL_REPRESENTATIVES = builder
            .comment("Keep a small, coverage-preserving set of JEI anvil examples.",
                "Every enchantment with a generated recipe remains represented.")
            .define("optimizeAnvilRepresentatives", true);
        // defineInRange bounds a loaded value to 1 through 64, so at least one item per
        // enchantment is requested.
        ANVIL_REPRESENTATIVES_PER_ENCHANTMENT = builder
            .comment("Maximum number of distinct compatible items shown for each anvil enchantment.")
            .defineInRange("anvilRepresentativesPerEnchantment", 3, 1, 64);
        // Unlike the per-enchantment limits, the repair limits allow zero and go up to 256.
        ANVIL_REPAIR_REPRESENTATIVES = builder
            .comment("Maximum number of generic anvil repair examples retained in JEI.")
            .defineInRange("anvilRepairRepresentatives", 16, 0, 256);
        OPTIMIZE_GRINDSTONE_REPRESENTATIVES = builder
            .comment("Keep a small, coverage-preserving set of JEI grindstone examples.",
                "Every removable enchantment with a generated recipe remains represented.")
            .define("optimizeGrindstoneRepresentatives", true);
        GRINDSTONE_REPRESENTATIVES_PER_ENCHANTMENT = builder
            .comment("Maximum number of distinct compatible items shown for each grindstone enchantment.")
            .defineInRange("grindstoneRepresentativesPerEnchantment", 3, 1, 64);
        GRINDSTONE_REPAIR_REPRESENTATIVES = builder
            .comment("Maximum number of generic grindstone repair examples retained in JEI.")
            .defineInRange("grindstoneRepairRepresentatives", 16, 0, 256);
        LOG_REPRESENTATIVE_STATS = builder
            .comment("Log original and retained JEI representative recipe counts.")
            .define("logRepresentativeStats", true);
        builder.pop();

        SPEC = builder.build();
    }

    private OptimizerConfig()
    {
    }

    public static boolean compactIronImbuing()
    {
        // Each fallback should match the default passed to define above, so behaviour is the same
        // before and after the config loads.
        return getOrDefault(COMPACT_IRON_IMBUING, true);
    }

    public static boolean optimizeAnvilRepresentatives()
    {
        return getOrDefault(OPTIMIZE_ANVIL_REPRESENTATIVES, true);
    }

    public static int anvilRepresentativesPerEnchantment()
    {
        return getOrDefault(ANVIL_REPRESENTATIVES_PER_ENCHANTMENT, 3);
    }

    public static int anvilRepairRepresentatives()
    {
        return getOrDefault(ANVIL_REPAIR_REPRESENTATIVES, 16);
    }

    public static boolean optimizeGrindstoneRepresentatives()
    {
        return getOrDefault(OPTIMIZE_GRINDSTONE_REPRESENTATIVES, true);
    }

    public static int grindstoneRepresentativesPerEnchantment()
    {
        return getOrDefault(GRINDSTONE_REPRESENTATIVES_PER_ENCHANTMENT, 3);
    }

    public static int grindstoneRepairRepresentatives()
    {
        return getOrDefault(GRINDSTONE_REPAIR_REPRESENTATIVES, 16);
    }

    public static boolean logRepresentativeStats()
    {
        return getOrDefault(LOG_REPRESENTATIVE_STATS, true);
    }

    /**
     * ModConfigSpec values throw IllegalStateException when they are read before the config is
     * loaded; in that case the caller's fallback is returned instead of the read failing.
     */
    private static boolean getOrDefault(ModConfigSpec.BooleanValue value, boolean fallback)
    {
        try
        {
            return value.get();
        }
        catch (IllegalStateException ignored)
        {
            return fallback;
        }
    }

    /**
     * Integer version of the reader; the fallback is returned as is, without the range check that
     * defineInRange applies to loaded values, so fallbacks must stay inside those ranges.
     */
    private static int getOrDefault(ModConfigSpec.IntValue value, int fallback)
    {
        try
        {
            return value.get();
        }
        catch (IllegalStateException ignored)
        {
            return fallback;
        }
    }
}
