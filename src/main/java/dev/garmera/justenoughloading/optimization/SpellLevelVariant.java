package dev.garmera.justenoughloading.optimization;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

/**
 * One concrete spell-level representative.
 */
public record SpellLevelVariant(AbstractSpell spell, int level) {
}
