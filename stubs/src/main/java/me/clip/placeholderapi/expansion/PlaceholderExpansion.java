// Small working replacement of PlaceholderAPI's PlaceholderExpansion: answers the placeholders of one identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The value of %identifier_params%, or null to leave the placeholder as it is. */
    public abstract String onPlaceholderRequest(Player player, String params);

    public boolean canRegister() {
        return true;
    }

    /** Whether the expansion stays across reloads of PlaceholderAPI, which this replacement never does. */
    public boolean persist() {
        return false;
    }

    /** Registers with the PlaceholderAPI plugin when canRegister allows it. */
    public boolean register() {
        if (!canRegister()) {
            return false;
        }
        JavaPlugin.getPlugin(PlaceholderAPI.class).registerExpansion(this);
        return true;
    }
}
