// Stand-in for JEI's IIngredientHelper: tells an ingredient's id, here without its data.
package mezz.jei.api.ingredients;

public interface IIngredientHelper<V> {
    String getWildcardId(V ingredient);
}
