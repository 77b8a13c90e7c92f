// Stand-in for the Minecraft server: loads plugins by their plugin.yml, keeps players, runs ticks and commands, and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final World world = new World();
    private final CommandSender console = System.out::println;
    /** Each task with its next tick and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long ticks;

    /** A server whose plugins keep their data in folder/plugins/NAME. */
    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (String file : args) {
            server.load(new File(file));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    /**
     * Each plugin is enabled at once in the order given, without looking at depend or softdepend
     * in plugin.yml as Bukkit does, so a plugin another one checks for must be loaded first.
     */
    public void load(File file) throws Exception {
        pluginManager.enablePlugin(JavaPlugin.load(file, new File(folder, "plugins")));
    }

    /** Runs one console line: join NAME, chat NAME TEXT, perm NAME NODE, wait SECONDS, console COMMAND LINE or quit NAME. */
    public void handle(String line) {
        String[] words = line.trim().split(" ", 3);
        switch (words[0]) {
            case "join":
                Player player = new Player(words[1], world);
                players.put(player.getName(), player);
                System.out.println(player.getName() + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
                break;
            case "chat":
                chat(players.get(words[1]), words[2]);
                break;
            case "perm":
                players.get(words[1]).grant(words[2]);
                break;
            case "wait":
                for (long end = ticks + 20 * Long.parseLong(words[1]); ticks < end; ) {
                    tick();
                }
                break;
            case "console":
                dispatchCommand(console, line.trim().substring("console ".length()));
                break;
            case "quit":
                quit(players.get(words[1]));
                break;
            default:
                System.out.println("Unknown line: " + line);
        }
    }

    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            dispatchCommand(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent async = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(async);
        PlayerChatEvent chat = new PlayerChatEvent(player, async.getMessage());
        chat.setCancelled(async.isCancelled());
        pluginManager.callEvent(chat);
        if (!chat.isCancelled()) {
            System.out.println("<" + player.getName() + "> " + chat.getMessage());
        }
    }

    public void quit(Player player) {
        if (players.remove(player.getName()) != null) {
            System.out.println(player.getName() + " left the game");
            pluginManager.callEvent(new PlayerQuitEvent(player));
        }
    }

    private void tick() {
        ticks++;
        for (Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
            if (task.getValue()[0] <= ticks) {
                task.getValue()[0] = ticks + task.getValue()[1];
                task.getKey().run();
            }
        }
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + delay, period});
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Runs a command line through the plugin command that its first word names. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) {
            System.out.println("console runs: /" + commandLine);
        }
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command != null) {
                // The executor's boolean result is ignored and true returned whenever a command
                // matched, and no command permission from plugin.yml is tested; Bukkit tests that
                // permission and sends the declared usage text when the executor returns false.
                command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                return true;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }
}
