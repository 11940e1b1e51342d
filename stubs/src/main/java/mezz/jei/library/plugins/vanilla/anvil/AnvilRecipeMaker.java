// Stand-in for JEI's anvil recipe maker: a repair recipe per damageable item, and a book recipe per
// enchantment and item it applies to.
package mezz.jei.library.plugins.vanilla.anvil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiAnvilRecipe;
import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class AnvilRecipeMaker {
    private static final Item ENCHANTED_BOOK = new Item(ResourceLocation.parse("enchanted_book"), false);

    private final IIngredientManager ingredientManager;
    private final List<Item> items;
    private final List<Holder<Enchantment>> enchantments;

    public AnvilRecipeMaker(IIngredientManager ingredientManager, List<Item> items, List<Holder<Enchantment>> enchantments) {
        this.ingredientManager = ingredientManager;
        this.items = items;
        this.enchantments = enchantments;
    }

    public List<IJeiAnvilRecipe> getAnvilRecipes() {
        Stream<IJeiAnvilRecipe> bookRecipes = enchantments.stream().flatMap(enchantment -> enchantment.value().supportedItems().stream()
                .flatMap(item -> getBookRecipe(enchantment, new ItemStack(item)).stream()));
        return Stream.concat(getRepairRecipes(), bookRecipes).toList();
    }

    /**
     * Each repair recipe here is three undamaged stacks of one item; JEI's own maker builds repair
     * recipes from damaged copies of the item and its repair materials.
     */
    private Stream<IJeiAnvilRecipe> getRepairRecipes() {
        return items.stream().filter(Item::damageable).map(item -> new AnvilRecipe(
                List.of(new ItemStack(item)), List.of(new ItemStack(item)), List.of(new ItemStack(item)),
                new ResourceLocation("minecraft", "anvil.repair." + item.id().path())));
    }

    /** The item, and a book of each level that enchants it to that level. */
    private Optional<IJeiAnvilRecipe> getBookRecipe(Holder<Enchantment> enchantment, ItemStack stack) {
        var levels = IntStream.rangeClosed(1, enchantment.value().maxLevel()).boxed().toList();
        return Optional.of(new AnvilRecipe(
                List.of(stack),
                levels.stream().map(level -> enchanted(ENCHANTED_BOOK, DataComponents.STORED_ENCHANTMENTS, enchantment, level)).toList(),
                levels.stream().map(level -> enchanted(stack.getItem(), DataComponents.ENCHANTMENTS, enchantment, level)).toList(),
                null));
    }

    public static ItemStack enchanted(Item item, DataComponentType<ItemEnchantments> component, Holder<Enchantment> enchantment, int level) {
        var stack = new ItemStack(item);
        stack.set(component, new ItemEnchantments(Map.of(enchantment, level)));
        return stack;
    }
}
