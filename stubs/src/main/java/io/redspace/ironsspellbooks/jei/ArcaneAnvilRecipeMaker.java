// Stand-in for Iron's Spells 'n Spellbooks' arcane-anvil recipe maker: an imbue recipe per
// imbueable item, and the scroll-merging recipe.
package io.redspace.ironsspellbooks.jei;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

public final class ArcaneAnvilRecipeMaker {
    private ArcaneAnvilRecipeMaker() {
    }

    public static List<ArcaneAnvilJeiRecipe> getRecipes(IVanillaRecipeFactory vanillaRecipeFactory, JeiPlugin.ItemFinder itemFinder) {
        var recipes = new ArrayList<ArcaneAnvilJeiRecipe>();
        for (var item : itemFinder.imbueableItems()) {
            recipes.add(new ArcaneAnvilJeiRecipe(item, (AbstractSpell) null));
        }
        recipes.add(new ArcaneAnvilJeiRecipe(ItemRegistry.SCROLL.get(), ItemRegistry.SCROLL.get()));
        return recipes;
    }
}
