// Stand-in for JEI's grindstone recipe maker: a repair recipe per damageable item, and for each
// enchantment and item it applies to, a recipe per level that grinds the enchantment off.
package mezz.jei.library.plugins.vanilla.grindstone;

import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import mezz.jei.api.recipe.vanilla.IJeiGrindstoneRecipe;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.library.plugins.vanilla.anvil.AnvilRecipeMaker;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

public final class GrindstoneRecipeMaker {
    private final IIngredientManager ingredientManager;
    private final List<Item> items;
    private final List<Holder<Enchantment>> enchantments;

    public GrindstoneRecipeMaker(IIngredientManager ingredientManager, List<Item> items, List<Holder<Enchantment>> enchantments) {
        this.ingredientManager = ingredientManager;
        this.items = items;
        this.enchantments = enchantments;
    }

    public List<IJeiGrindstoneRecipe> getGrindstoneRecipes() {
        Stream<IJeiGrindstoneRecipe> disenchantRecipes = enchantments.stream().flatMap(enchantment -> enchantment.value().supportedItems().stream()
                .flatMap(item -> getDisenchantRecipes(enchantment, new ItemStack(item)).stream()));
        return Stream.concat(getRepairRecipes(), disenchantRecipes).toList();
    }

    private Stream<IJeiGrindstoneRecipe> getRepairRecipes() {
        return items.stream().filter(Item::damageable).map(item -> new GrindstoneRecipe(
                List.of(new ItemStack(item)), List.of(new ItemStack(item)), List.of(new ItemStack(item)),
                new ResourceLocation("minecraft", "grindstone.repair." + item.id().path())));
    }

    private List<IJeiGrindstoneRecipe> getDisenchantRecipes(Holder<Enchantment> enchantment, ItemStack stack) {
        String enchantmentPath = enchantment.unwrapKey().orElseThrow().location().path();
        return IntStream.rangeClosed(1, enchantment.value().maxLevel()).<IJeiGrindstoneRecipe>mapToObj(level -> new GrindstoneRecipe(
                List.of(AnvilRecipeMaker.enchanted(stack.getItem(), DataComponents.ENCHANTMENTS, enchantment, level)),
                List.of(),
                List.of(stack),
                new ResourceLocation("minecraft", "grindstone.disenchantment." + stack.getItem().id().path() + "." + enchantmentPath + "." + level)))
                .toList();
    }
}
