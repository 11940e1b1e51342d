/*
 * Lets grindstone recipes be tagged with a kind, either disenchantment or repair, and with an
 * enchantment group held as an untyped Object.
 */
package dev.garmera.justenoughloading.access;

public interface GrindstoneRecipeMetadataAccess
{
    RecipeKind justEnoughLoading$getRecipeKind();

    void justEnoughLoading$setRecipeKind(RecipeKind recipeKind);

    Object justEnoughLoading$getEnchantmentGroup();

    void justEnoughLoading$setEnchantmentGroup(Object enchantmentGroup);

    enum RecipeKind
    {
        DISENCHANTMENT,
        REPAIR
    }
}
