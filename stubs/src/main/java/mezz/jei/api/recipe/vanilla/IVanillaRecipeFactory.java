// Stand-in for JEI's IVanillaRecipeFactory: handed to plug-ins' recipe makers; none of its members
// is called here.
package mezz.jei.api.recipe.vanilla;

public interface IVanillaRecipeFactory {
}
