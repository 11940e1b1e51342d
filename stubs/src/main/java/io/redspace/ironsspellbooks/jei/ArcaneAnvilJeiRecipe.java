// Stand-in for Iron's Spells 'n Spellbooks' arcane-anvil JEI recipe: imbuing an item with a spell,
// or merging two items that hold the same spell level into the next level.
package io.redspace.ironsspellbooks.jei;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ArcaneAnvilJeiRecipe {
    Item leftItem;
    Item rightItem;
    private final AbstractSpell spell;

    /** Imbues leftItem with the given spell, or with every enabled spell when it is null. */
    public ArcaneAnvilJeiRecipe(Item leftItem, AbstractSpell spell) {
        this.leftItem = leftItem;
        this.spell = spell;
    }

    public ArcaneAnvilJeiRecipe(Item leftItem, Item rightItem) {
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.spell = null;
    }

    public Tuple<List<ItemStack>, List<ItemStack>, List<ItemStack>> getRecipeItems() {
        List<ItemStack> left = new ArrayList<>();
        List<ItemStack> right = new ArrayList<>();
        List<ItemStack> outputs = new ArrayList<>();
        for (AbstractSpell candidate : SpellRegistry.getEnabledSpells()) {
            if (spell != null && candidate != spell) {
                continue;
            }
            for (int level = candidate.getMinLevel(); level <= candidate.getMaxLevel(); level++) {
                if (rightItem == null) {
                    left.add(new ItemStack(leftItem));
                    right.add(holding(ItemRegistry.SCROLL.get(), candidate, level));
                    outputs.add(holding(leftItem, candidate, level));
                } else if (level < candidate.getMaxLevel()) {
                    left.add(holding(leftItem, candidate, level));
                    right.add(holding(rightItem, candidate, level));
                    outputs.add(holding(leftItem, candidate, level + 1));
                }
            }
        }
        return new Tuple<>(left, right, outputs);
    }

    private static ItemStack holding(Item item, AbstractSpell spell, int level) {
        var stack = new ItemStack(item);
        ISpellContainer.createScrollContainer(spell, level, stack);
        return stack;
    }

    public record Tuple<A, B, C>(A a, B b, C c) {
    }
}
