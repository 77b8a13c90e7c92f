// Stand-in for Bukkit's PotionEffect: a type for a number of ticks at an amplifier.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public String toString() {
        return type + " for " + duration + " ticks at amplifier " + amplifier;
    }
}
