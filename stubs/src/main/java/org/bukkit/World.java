// Stand-in for Bukkit's World: prints the sounds played and the lightning struck in it.
package org.bukkit;

public class World {

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("sound " + sound + " at " + location + " (volume " + volume + ", pitch " + pitch + ")");
    }

    public void strikeLightning(Location location) {
        System.out.println("lightning strikes at " + location);
    }
}
