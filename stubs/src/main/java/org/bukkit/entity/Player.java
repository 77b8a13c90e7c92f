// Stand-in for Bukkit's Player: an online player that prints on the console what happens to it.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Player implements CommandSender {
    private final String name;
    private final World world;
    private final Set<String> permissions = new HashSet<>();

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void grant(String node) {
        permissions.add(node);
    }

    public boolean hasPermission(String node) {
        // Only nodes passed to grant count; Bukkit also grants ops and the defaults that plugins
        // declare for their permissions.
        return permissions.contains(node);
    }

    public String getName() {
        return name;
    }

    /** The same UUID for the same name, as on a server in offline mode. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        // The same fixed point 0, 64, 0 every time, unlike Bukkit, which gives the player's real
        // position.
        return new Location(0, 64, 0);
    }

    public void kickPlayer(String message) {
        System.out.println(name + " was kicked: " + message);
        Bukkit.getServer().quit(this);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        System.out.println(name + " gets potion effect " + effect);
        return true;
    }

    public void setVelocity(Vector velocity) {
        System.out.println(name + " is launched with velocity " + velocity);
    }
}
