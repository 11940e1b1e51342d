/*
 * Runs the whole mod end to end: each call to start writes a small world description and a config
 * file into a temporary game folder, launches the game from them, and returns the recipe lines
 * shown per category. The mod's log messages under the "just_enough_loading" logger are collected
 * into log while the game runs. The tests then filter the output with lines and items and compare
 * counts and item sets against what WORLD implies for each config. The log is not cleared between
 * starts within a test unless a test clears it.
 */
package dev.garmera.justenoughloading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

/**
 * Each job, started as the game starts the mod: through the stand-in launcher, which weaves the
 * mixins and loads the config file from the game folder.
 */
class JobsTest {
    /**
     * Five damageable items, two of them imbueable; sharp fits four items and has two levels,
     * mending fits one; spells fire (levels 1 to 3) and ice (level 2) are enabled, off is not. So
     * JEI builds 5 book pairs, 5 repairs, 2 imbue recipes and one scroll merge.
     */
    private static final String WORLD = String.join("\n",
            "item a:iron_sword damageable imbueable",
            "item a:gold_sword damageable imbueable",
            "item a:stone_sword damageable",
            "item a:iron_axe damageable",
            "item a:iron_boots damageable",
            "enchantment a:sharp 2 a:iron_sword a:gold_sword a:stone_sword a:iron_axe",
            "enchantment a:mending 1 a:iron_boots",
            "spell a:fire 1 3",
            "spell a:ice 2 2",
            "spell a:off 1 1 disabled");

    @TempDir
    Path gameDir;

    private final List<String> log = new ArrayList<>();

    /**
     * Each entry of config is one line of the startup table; with none, the file holds only the
     * header and every option takes its default.
     */
    private List<String> start(String... config) throws Exception {
        Files.writeString(gameDir.resolve("world.txt"), WORLD);
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/just_enough_loading-client.toml"), "[startup]\n" + String.join("\n", config));
        // Stores the raw message text, so the assertions match messages as logged, before any
        // formatting.
        var handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger("just_enough_loading");
        // Added for this run only and removed in finally, so a second start in the same test does
        // not record each message twice.
        logger.addHandler(handler);
        try {
            return Launcher.run(gameDir.resolve("world.txt"), gameDir);
        } finally {
            logger.removeHandler(handler);
        }
    }

    /**
     * The "category: " prefix keeps "anvil" from matching arcane_anvil lines; an empty containing
     * string keeps every line of the category.
     */
    private static List<String> lines(List<String> output, String category, String containing) {
        return output.stream().filter(line -> line.startsWith(category + ": ") && line.contains(containing)).toList();
    }

    /** The id of each line's first item, the one the enchantment is applied to or ground off. */
    private static Set<String> items(List<String> lines) {
        // Keeps what follows "category: [" up to the first ']' or '{', so "anvil:
        // [a:iron_sword{...}] + ..." gives "a:iron_sword"; a line that does not match stays whole.
        return lines.stream().map(line -> line.replaceFirst("^\\w+: \\[([^\\]{]+).*", "$1")).collect(Collectors.toSet());
    }

    @Test
    void startsTheModAndHonoursItsConfigFile() throws Exception {
        // Defaults: the two imbue recipes become four one-example recipes, plus the merge recipe,
        // giving 5.
        assertEquals(5, lines(start(), "arcane_anvil", "").size());
        // An out-of-range repair count falls back to its default instead of reaching Stream.limit.
        var output = start("compactIronImbuing = false", "anvilRepairRepresentatives = -1");
        // Compaction off leaves JEI's 2 imbue recipes and the merge, giving 3; the fallback repair
        // count of 16 exceeds the 5 repairs, so all 5 stay.
        assertEquals(3, lines(output, "arcane_anvil", "").size());
        assertEquals(5, lines(output, "anvil", "anvil.repair.").size());
    }

    @Test
    void compactsIronsImbueRecipesToOneExampleAPair() throws Exception {
        var output = start();
        var merge = lines(output, "arcane_anvil", ": [irons_spellbooks:scroll");
        var imbue = lines(output, "arcane_anvil", "").stream().filter(line -> !merge.contains(line)).toList();
        // The back-references require the output to be the same item holding the same spell and
        // level as the scroll.
        var example = Pattern.compile("arcane_anvil: \\[(a:\\w+)] \\+ \\[irons_spellbooks:scroll\\{spell=(a:\\w+ \\d)}] -> \\[\\1\\{spell=\\2}]");
        var matchers = imbue.stream().map(example::matcher).filter(matcher -> matcher.matches()).toList();

        assertEquals(4, imbue.size());
        assertEquals(4, matchers.size());
        // Four examples cover both imbueable items and all four enabled spell levels, and the
        // disabled spell appears in none.
        assertEquals(Set.of("a:iron_sword", "a:gold_sword"), matchers.stream().map(matcher -> matcher.group(1)).collect(Collectors.toSet()));
        assertEquals(Set.of("a:fire 1", "a:fire 2", "a:fire 3", "a:ice 2"), matchers.stream().map(matcher -> matcher.group(2)).collect(Collectors.toSet()));
        // Compaction leaves the merge recipe exactly as JEI builds it.
        assertEquals(merge, lines(start("compactIronImbuing = false"), "arcane_anvil", ": [irons_spellbooks:scroll"));
    }

    @Test
    void keepsAFewAnvilItemsPerEnchantmentAndBuildsNoMore() throws Exception {
        var output = start("anvilRepresentativesPerEnchantment = 2", "anvilRepairRepresentatives = 2");

        // Sharp's four items fall in two families, so a limit of 2 keeps one sword and the axe;
        // gold and stone swords are skipped before they are built.
        assertEquals(Set.of("a:iron_sword", "a:iron_axe"), items(lines(output, "anvil", "a:sharp=")));
        assertEquals(1, lines(output, "anvil", "a:mending=").size());
        assertEquals(2, lines(output, "anvil", "anvil.repair.").size());
        // Of the five (enchantment, item) pairs, the sword family's surplus is never built.
        assertTrue(log.stream().anyMatch(line -> line.startsWith("JEI anvil representatives: 5 -> 5 recipes; 2 enchantments (3 -> 3")), log::toString);

        output = start("optimizeAnvilRepresentatives = false");
        // With the option off every one of the five book pairs appears.
        assertEquals(5, lines(output, "anvil", "enchanted_book").size());
        assertEquals(5, lines(output, "anvil", "anvil.repair.").size());
    }

    @Test
    void keepsAFewGrindstoneItemsPerEnchantment() throws Exception {
        var output = start("grindstoneRepresentativesPerEnchantment = 1", "grindstoneRepairRepresentatives = 1");

        // Sharp may still show several lines, one per level, but all for the one kept item.
        assertEquals(1, items(lines(output, "grindstone", "a:sharp=")).size());
        assertEquals(1, items(lines(output, "grindstone", "a:mending=")).size());
        assertEquals(1, lines(output, "grindstone", "grindstone.repair.").size());
        assertTrue(log.stream().anyMatch(line -> line.startsWith("JEI grindstone representatives: 4 -> 3 recipes; 2 enchantments (3 -> 2")), log::toString);

        output = start("optimizeGrindstoneRepresentatives = false");
        // Four items times sharp's two levels give eight disenchant recipes once nothing is
        // trimmed.
        assertEquals(8, lines(output, "grindstone", "a:sharp=").size());
        assertEquals(5, lines(output, "grindstone", "grindstone.repair.").size());
    }

    @Test
    void logsTheCountsOfEachTrimmedListUnlessTurnedOff() throws Exception {
        start();
        // Exactly two lines, one for the anvil list and one for the grindstone list.
        assertEquals(2, log.stream().filter(line -> line.matches("JEI (anvil|grindstone) representatives: \\d+ -> \\d+ recipes.*")).count(), log::toString);

        log.clear();
        start("logRepresentativeStats = false");
        assertTrue(log.stream().noneMatch(line -> line.startsWith("JEI ")), log::toString);
    }
}
