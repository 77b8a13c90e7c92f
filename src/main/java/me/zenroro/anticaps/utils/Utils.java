package me.zenroro.anticaps.utils;

import org.bukkit.ChatColor;

public class Utils {
    /**
     * Turns '&' colour codes into section-sign codes, e.g. "&cHi" becomes red "Hi".
     */
    public static String chat(String s){
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
