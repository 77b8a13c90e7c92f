// Stand-in for Bukkit's PotionEffectType: an effect type by its name.
package org.bukkit.potion;

public class PotionEffectType {
    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public static PotionEffectType getByName(String name) {
        return new PotionEffectType(name);
    }

    public PotionEffect createEffect(int duration, int amplifier) {
        return new PotionEffect(this, duration, amplifier);
    }

    public String toString() {
        return name;
    }
}
