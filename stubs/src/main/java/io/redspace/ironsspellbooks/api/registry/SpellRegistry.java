// Stand-in for Iron's Spells 'n Spellbooks' SpellRegistry: the spells the host registered.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;

public final class SpellRegistry {
    private static final List<AbstractSpell> SPELLS = new ArrayList<>();

    private SpellRegistry() {
    }

    public static void register(AbstractSpell spell) {
        SPELLS.add(spell);
    }

    public static List<AbstractSpell> getEnabledSpells() {
        return SPELLS.stream().filter(AbstractSpell::isEnabled).toList();
    }
}
