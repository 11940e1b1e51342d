// Stand-in for Iron's Spells 'n Spellbooks' ISpellContainer: puts a spell at a level on a stack.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    DataComponentType<SpellSlot> SPELL = new DataComponentType<>("spell");

    static void createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        stack.set(SPELL, new SpellSlot(spell, level));
    }

    record SpellSlot(AbstractSpell spell, int level) {
        @Override
        public String toString() {
            return spell.getSpellId() + " " + level;
        }
    }
}
