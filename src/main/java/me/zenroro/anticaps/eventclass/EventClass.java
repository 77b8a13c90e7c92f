/*
 * Tracks per-player state across join, chat and quit to limit capital letters and chat frequency,
 * and applies a configured punishment once warnings pile up. Join seeds a zero warning count and a
 * cooldown, and quit removes both. Each chat from a player without the bypass permission is either
 * cancelled while a cooldown runs, or restarts the cooldown and is checked for capitals.
 * Capital-heavy messages are lowercased in place and add one warning; the synchronous chat handler
 * reads that count and, at the configured threshold, resets it and runs one punishment type. All
 * counts live in the plugin's shared maps, which the plugin's timer counts down.
 */
package me.zenroro.anticaps.eventclass;

import me.zenroro.anticaps.Main;
import me.zenroro.anticaps.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class EventClass implements Listener {

    /**
     * Looked up through the plugin registry when the listener is constructed, so Main must already
     * be loaded.
     */
    private Main plugin = Main.getPlugin(Main.class);

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Seeding the cooldown on join means a new player cannot chat until the timer removes the
        // entry.
        Player player = e.getPlayer();

        //avvisi
        plugin.warns.put(player, 0);

        //antiflood
        plugin.antiflood.put(player.getUniqueId(), plugin.getConfig().getInt("antiflood.seconds"));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        plugin.warns.remove(player);
        plugin.antiflood.remove(player.getUniqueId());
    }

    @SuppressWarnings("deprecation")
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        String message = e.getMessage();
        String[] messageCharacters = message.split("");
        String messageAntiCaps = "";

        // A player who was online before the plugin was enabled has no entry and counts from 0.
        int avvisi = plugin.warns.getOrDefault(player, 0);

        if (!player.hasPermission(plugin.getConfig().getString("simpleanticaps_bypass.permission"))) {
            if(plugin.antiflood.containsKey(player.getUniqueId())) {

                // Concatenating with an empty string turns the remaining seconds into text for
                // %seconds%.
                String antifloodSeconds = plugin.antiflood.get(player.getUniqueId()) + "";

                // Placeholders are filled before %seconds% is replaced, and colours are converted
                // last.
                player.sendMessage(Utils.chat(Utils.placeholders(player, plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("flood_message"))
                        .replace("%seconds%", antifloodSeconds)));

                e.setCancelled(true);
                return;
            }

            // Each allowed message restarts the full cooldown, so a player gets at most one
            // message per cooldown period.
            plugin.antiflood.put(player.getUniqueId(), plugin.getConfig().getInt("antiflood.seconds"));

            int caps = 0;

            // Scans characters in order and stops at the first position where the running capital
            // count reaches character_limit; for example, with limit 3, "HELLO there" reaches 3 at
            // the first L and becomes "Hello there".
            for (int x = 0; x < messageCharacters.length; x++) {
                if (Character.isUpperCase(message.charAt(x))) {
                    caps++;
                }

                // The limit is parsed from its string form on every character, so a value written
                // by setlimit takes effect without a reload.
                if (caps >= Integer.parseInt(plugin.getConfig().getString("character_limit"))) {

                    char firstLetter = Character.toUpperCase(message.charAt(0));

                    messageAntiCaps = firstLetter + message.substring(1).toLowerCase();

                    e.setMessage(messageAntiCaps);

                    player.sendMessage(Utils.chat(Utils.placeholders(player,
                            plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("anticaps"))));

                    // Only one warning is added per message no matter how many capitals follow,
                    // because the method returns right after.
                    plugin.warns.put(e.getPlayer(), avvisi + 1);

                    return;
                }
            }
        }
    }

    /**
     * Runs on the deprecated synchronous chat event and only inspects the warning count, so a
     * punishment is set off by a chat message once the count has reached punishment.warns.
     */
    @SuppressWarnings("deprecation")
    @EventHandler
    public void onPunish(PlayerChatEvent p) {
        Player player = p.getPlayer();

        int avvisi = plugin.warns.getOrDefault(player, 0);

        // punishment.use is read as a string; Boolean.parseBoolean accepts only "true" in any
        // letter case, and any other value disables punishments.
        if(Boolean.parseBoolean(plugin.getConfig().getString("punishment.use"))) {
            if(avvisi >= Integer.parseInt(plugin.getConfig().getString("punishment.warns"))) {
                // The count is reset before the punishment runs, so every type starts the next
                // cycle from zero.
                plugin.warns.put(player, 0);

                if (plugin.getConfig().getString("punishment.type") == null) {
                    player.sendMessage(Utils.chat("&cPunish error... Report this!"));
                } else if(plugin.getConfig().getString("punishment.type").equalsIgnoreCase("KICK")) {
                    player.kickPlayer(Utils.chat(plugin.getConfig().getString("punishment.kick_reason")));
                    plugin.warns.replace(player, 0);
                } else if(plugin.getConfig().getString("punishment.type").equalsIgnoreCase("THOR")) {
                    World world = player.getWorld();
                    Location location = player.getLocation();
                    world.strikeLightning(location);
                } else if(plugin.getConfig().getString("punishment.type").equalsIgnoreCase("POTION")) {

                    // punishment.potion_effect is name/seconds/level; for example, SPEED/10/2
                    // gives 200 ticks at amplifier 1, because amplifiers start at 0.
                    String[] potionInfo = plugin.getConfig().getString("punishment.potion_effect").split("/");
                    PotionEffectType type = PotionEffectType.getByName(potionInfo[0].toUpperCase());

                    //seconds*20 ticks = x seconds
                    PotionEffect effect = type.createEffect((20 * Integer.parseInt(potionInfo[1])), Integer.parseInt(potionInfo[2])-1);

                    player.addPotionEffect(effect);

                } else if(plugin.getConfig().getString("punishment.type").equalsIgnoreCase("CONSOLECOMMANDS")) {

                    String pTarget = player.getName();

                    // Each console command has %player% replaced by the player's name, then
                    // PlaceholderAPI placeholders filled, and runs as the console sender.
                    for(String command : plugin.getConfig().getStringList("punishment.console_commands"))
                        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Utils.placeholders(player, command.replace("%player%", pTarget)));

                } else if(plugin.getConfig().getString("punishment.type").equalsIgnoreCase("LAUNCH")) {

                    // punishment.launch.direction is x/y/z in whole numbers; for example, 0/2/0
                    // sets an upward velocity of 2.
                    String[] velocity = plugin.getConfig().getString("punishment.launch.direction").split("/");

                    player.setVelocity(new Vector(Integer.parseInt(velocity[0]), Integer.parseInt(velocity[1]), Integer.parseInt(velocity[2])));
                }
            }
        }
    }
}
