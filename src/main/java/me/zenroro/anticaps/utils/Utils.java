package me.zenroro.anticaps.utils;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Utils {
    /**
     * Turns '&' colour codes into section-sign codes, e.g. "&cHi" becomes red "Hi".
     */
    public static String chat(String s){
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Fills PlaceholderAPI placeholders for p; without that optional plugin the text stays as it is.
     */
    public static String placeholders(Player p, String s){
        return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null ? PlaceholderAPI.setPlaceholders(p, s) : s;
    }
}
