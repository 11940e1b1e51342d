// Stand-in for JEI's IIngredientManager: finds the helper for an ingredient.
package mezz.jei.api.runtime;

import mezz.jei.api.ingredients.IIngredientHelper;

public interface IIngredientManager {
    <V> IIngredientHelper<V> getIngredientHelper(V ingredient);
}
