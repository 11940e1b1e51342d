// Stand-in for Iron's Spells 'n Spellbooks' AbstractSpell: a spell's id, its level range and
// whether the server config enables it.
package io.redspace.ironsspellbooks.api.spells;

public abstract class AbstractSpell {
    private final String spellId;
    private final int minLevel;
    private final int maxLevel;
    private final boolean enabled;

    protected AbstractSpell(String spellId, int minLevel, int maxLevel, boolean enabled) {
        this.spellId = spellId;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.enabled = enabled;
    }

    public String getSpellId() {
        return spellId;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
