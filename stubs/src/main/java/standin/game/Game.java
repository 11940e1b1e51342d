// Stand-in for the game itself, run inside the launcher's woven loader: constructs the mod, loads
// its config, registers the world's items, enchantments and spells, and builds the recipe lists of
// JEI and of Iron's Spells 'n Spellbooks' JEI plug-in as JEI does at start-up.
package standin.game;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeMaker;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.library.ingredients.IngredientManager;
import mezz.jei.library.plugins.vanilla.anvil.AnvilRecipeMaker;
import mezz.jei.library.plugins.vanilla.grindstone.GrindstoneRecipeMaker;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.ModContainer;

public final class Game {
    private Game() {
    }

    /**
     * The world file holds one entry a line: "item id [damageable] [imbueable]", "enchantment id
     * maxLevel itemId...", "spell id minLevel maxLevel [disabled]".
     */
    public static List<String> run(String modClass, String modId, Path world, Path gameDir) throws Exception {
        var container = new ModContainer(modId);
        Class.forName(modClass).getConstructor(ModContainer.class).newInstance(container);
        container.loadConfigs(gameDir.resolve("config"));

        Map<String, Item> items = new LinkedHashMap<>();
        List<Item> imbueable = new ArrayList<>();
        List<Holder<Enchantment>> enchantments = new ArrayList<>();
        for (String line : Files.readAllLines(world)) {
            List<String> words = List.of(line.trim().split("\\s+"));
            switch (words.get(0)) {
                case "item" -> {
                    var item = new Item(ResourceLocation.parse(words.get(1)), words.contains("damageable"));
                    items.put(words.get(1), item);
                    if (words.contains("imbueable")) {
                        imbueable.add(item);
                    }
                }
                case "enchantment" -> enchantments.add(new Holder<>(
                        new ResourceKey<>(ResourceLocation.parse(words.get(1))),
                        new Enchantment(Integer.parseInt(words.get(2)), words.subList(3, words.size()).stream()
                                .map(id -> Objects.requireNonNull(items.get(id), "unknown item " + id)).toList())));
                case "spell" -> SpellRegistry.register(new AbstractSpell(words.get(1),
                        Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)), !words.contains("disabled")) {
                });
                default -> {
                }
            }
        }

        var ingredientManager = new IngredientManager();
        var registeredItems = List.copyOf(items.values());
        List<String> lines = new ArrayList<>();
        var anvil = new AnvilRecipeMaker(ingredientManager, registeredItems, enchantments).getAnvilRecipes();
        anvil.forEach(recipe -> lines.add(line("anvil", recipe.getLeftInputs(), recipe.getRightInputs(), recipe.getOutputs(), recipe.getUid())));
        var grindstone = new GrindstoneRecipeMaker(ingredientManager, registeredItems, enchantments).getGrindstoneRecipes();
        grindstone.forEach(recipe -> lines.add(line("grindstone", recipe.getTopInputs(), recipe.getBottomInputs(), recipe.getOutputs(), recipe.getUid())));
        var arcaneAnvil = ArcaneAnvilRecipeMaker.getRecipes(new IVanillaRecipeFactory() {
        }, () -> imbueable);
        for (var recipe : arcaneAnvil) {
            var recipeItems = recipe.getRecipeItems();
            lines.add(line("arcane_anvil", recipeItems.a(), recipeItems.b(), recipeItems.c(), null));
        }
        lines.add(String.format("recipes: anvil %d, grindstone %d, arcane_anvil %d", anvil.size(), grindstone.size(), arcaneAnvil.size()));
        return lines;
    }

    private static String line(String category, List<ItemStack> left, List<ItemStack> right, List<ItemStack> outputs, ResourceLocation uid) {
        return category + ": " + left + " + " + right + " -> " + outputs + (uid == null ? "" : " (" + uid + ")");
    }
}
