/*
 * Adds two per-instance fields to JEI's GrindstoneRecipe and exposes them through
 * GrindstoneRecipeMetadataAccess, so a recipe object can carry whether it is a repair or a
 * disenchantment and which enchantment group it belongs to. Both fields start as null;
 * RepresentativeRecipeOptimizer reads them and falls back to the recipe uid when the kind is null.
 */
package dev.garmera.justenoughloading.mixin.jei;

import dev.garmera.justenoughloading.access.GrindstoneRecipeMetadataAccess;

import mezz.jei.library.plugins.vanilla.grindstone.GrindstoneRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = GrindstoneRecipe.class, remap = false)
public abstract class GrindstoneRecipeMixin implements GrindstoneRecipeMetadataAccess {
    @Unique
    private RecipeKind justEnoughLoading$recipeKind;

    @Unique
    private Object justEnoughLoading$enchantmentGroup;

    @Override
    public RecipeKind justEnoughLoading$getRecipeKind() {
        return justEnoughLoading$recipeKind;
    }

    @Override
    public void justEnoughLoading$setRecipeKind(RecipeKind recipeKind) {
        this.justEnoughLoading$recipeKind = recipeKind;
    }

    @Override
    public Object justEnoughLoading$getEnchantmentGroup() {
        return justEnoughLoading$enchantmentGroup;
    }

    @Override
    public void justEnoughLoading$setEnchantmentGroup(Object enchantmentGroup) {
        this.justEnoughLoading$enchantmentGroup = enchantmentGroup;
    }
}
