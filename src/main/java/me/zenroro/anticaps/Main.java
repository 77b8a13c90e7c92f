/*
 * Plugin entry point that loads language.yml, starts a once-per-second countdown over chat
 * cooldowns, and wires up the chat listener, the command executor and the optional placeholders.
 * The two public maps are shared state. The listener fills warns per Player and antiflood per UUID
 * on join, counts and resets them during chat, and clears both on quit, while the timer here ticks
 * antiflood down. Every other class reads language text through getLanguageConfig, so
 * reloadLanguage replaces the whole configuration object in place.
 */
package me.zenroro.anticaps;

import java.io.File;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.zenroro.anticaps.commands.Commands;
import me.zenroro.anticaps.eventclass.EventClass;
import me.zenroro.anticaps.placeholders.Placeholders;
import me.zenroro.anticaps.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

    /**
     * Warning count per online player, present from join until quit and keyed by the Player object
     * itself.
     */
    public ConcurrentHashMap<Player, Integer> warns = new ConcurrentHashMap<>();
    /**
     * Seconds of chat cooldown left per player UUID; any present key means that player's chat is
     * blocked.
     */
    public ConcurrentHashMap<UUID, Integer> antiflood = new ConcurrentHashMap<>();

    private File languageFile;
    private FileConfiguration languageConfiguration;

    public FileConfiguration getLanguageConfig() {
        return languageConfiguration;
    }

    public File getlanguageFile() {
        return languageFile;
    }

    public void reloadLanguage(Player p) {
        languageConfiguration = YamlConfiguration.loadConfiguration(languageFile);
        p.sendMessage(Utils.chat(Utils.placeholders(p,getLanguageConfig().getString("prefix") + " " + getLanguageConfig().getString("language_reloaded"))));
    }

    public void onEnable() {

        // language.yml is copied from the jar only when it is absent, so edits made on disk
        // survive restarts.
        languageFile = new File(getDataFolder(), "language.yml");
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }
        if (!languageFile.exists()) {
            saveResource("language.yml", false);
        }
        languageConfiguration = YamlConfiguration.loadConfiguration(languageFile);

        runnable();

        getServer().getPluginManager().registerEvents(new EventClass(), this);
        new Commands(this);

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new Placeholders().register();
        }else {
            System.out.println("Could not find PlaceholderAPI! You can't use placeholders without it.");
        }

        loadConfig();
    }

    public void loadConfig() { saveDefaultConfig(); }

    public void runnable() {

        new BukkitRunnable() {

            @Override
            public void run() {

                if(antiflood.isEmpty()) return;

                // the iterator allows removing entries while looping
                Iterator<UUID> iterator = antiflood.keySet().iterator();

                while(iterator.hasNext()) {

                    UUID uuid = iterator.next();

                    int timeleft = antiflood.get(uuid);

                    // With seconds = 3 the value goes 3, 2, 1, 0 on successive ticks and the key
                    // is removed on the next tick, so a key holding 0 still blocks chat for one
                    // more second.
                    if(timeleft == 0) {
                        iterator.remove();
                        continue;
                    }

                    // Overwriting the value of an existing key is not a structural change, so it
                    // does not invalidate the iterator.
                    antiflood.put(uuid, (timeleft-1));
                }
            }
        }.runTaskTimer(this, 0, 20L);
    }
}
