/*
 * Serves the anticaps plugin's settings and per-player chat state to PlaceholderAPI under the
 * "simpleanticaps" identifier. Each request reads either the plugin config or the warns and
 * antiflood maps held by Main.
 */
package me.zenroro.anticaps.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.zenroro.anticaps.Main;

import org.bukkit.entity.Player;

public class Placeholders extends PlaceholderExpansion {
    private Main plugin;

    public Placeholders(){
        super();
        // The Main instance is resolved once here and used by every placeholder request.
        this.plugin = Main.getPlugin(Main.class);
    }

    @Override
    public String getIdentifier() {
        return "simpleanticaps";
    }

    @Override
    public String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public String getVersion() {
        return "1.4";
    }

    @Override
    public boolean canRegister(){
        return true;
    }
    @Override
    public boolean persist(){
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player p, String params){
        // Per-player placeholders need a player, so requests without one resolve to empty text.
        if(p == null){
            return "";
        }


        if(params.equals("char_limit")){
            return String.valueOf(plugin.getConfig().getString("character_limit"));
        }

        if(params.equals("warns")){
            // Warns are keyed by the Player object, and players never warned read as 0.
            return String.valueOf(plugin.warns.getOrDefault(p, 0));
        }

        if(params.equals("max_warns")){
            return String.valueOf(plugin.getConfig().getString("punishment.warns"));
        }

        if(params.equals("punishment")){
            return String.valueOf(plugin.getConfig().getString("punishment.type"));
        }

        if(params.equals("time_remaining")){
            // Antiflood is keyed by UUID, and a player with no entry gets the fixed message
            // instead of a value.
            if(!(plugin.antiflood.containsKey(p.getUniqueId()))){
                return "You can talk";
            }

            return String.valueOf(plugin.antiflood.get(p.getUniqueId()));
        }

        // Null makes PlaceholderAPI leave unknown parameters unreplaced.
        return null;

    }
}
