/*
 * Handles /simpleanticaps for players only. With no arguments it plays a sound and shows the
 * author and version from config.yml; with one or two arguments it shows help, reloads config.yml
 * and language text or changes the caps limit. Every reply is built from the prefix and a key in
 * the language configuration, colour-converted by Utils.chat and passed through PlaceholderAPI,
 * when installed, for the sender.
 * Permission node names are themselves read from config.yml, so each check depends on those keys.
 * The limit is written back into config.yml as the raw argument string, and the chat listener
 * parses it on each message.
 */
package me.zenroro.anticaps.commands;

import me.zenroro.anticaps.Main;
import me.zenroro.anticaps.utils.Utils;

import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {

    private Main plugin;

    public Commands(Main plugin) {
        this.plugin = plugin;

        // Registering in the constructor means creating the object is enough to bind it;
        // getCommand returns null if the command is not declared in plugin.yml.
        plugin.getCommand("simpleanticaps").setExecutor(this);
    }

    @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("simpleanticaps")) {
            // Console senders get a line on standard output and the method returns true.
            if (!(sender instanceof Player)) {
                System.out.println("Only players can execute this command!");
                return true;
            } else {
                Player p = (Player) sender;
                if (args.length == 0) {
                    World w = p.getWorld();
                    w.playSound(p.getLocation(), Sound.BLOCK_ANVIL_PLACE, 10, 3);

                    p.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") +
                                    " &7Created by " + "&f" + plugin.getConfig().getString("Author") +
                                    "&7 - Version: " + "&f" + plugin.getConfig().getString("Version")));
                } else if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("help")) {

                        p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("Help.head"))));
                        p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("Help.sac_limit"))));
                        p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("Help.sac_reload"))));
                        p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("Help.bottom"))));

                    } else if (args[0].equalsIgnoreCase("reload")) {
                        // config.yml is re-read and config_reloaded sent, then reloadLanguage
                        // re-reads language.yml and sends language_reloaded from the new file, so
                        // the player sees two lines.
                        if (p.hasPermission(plugin.getConfig().getString("simpleanticaps_reload.permission"))) {
                            plugin.reloadConfig();
                            p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("config_reloaded"))));
                            plugin.reloadLanguage(p);
                        } else {
                            p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("no_permission"))));
                        }
                    } else if (args[0].equalsIgnoreCase("setlimit")) {
                        if (p.hasPermission(plugin.getConfig().getString("simpleanticaps_setlimit.permission"))) {

                            // setlimit without a value only reports a syntax error, and only after
                            // the permission check passes.
                            p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("syntax_error"))));

                        } else {
                            p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("no_permission"))));
                        }
                    } else {
                        p.sendMessage(Utils.placeholders(p,
                                Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("unknown_command"))));
                    }
                } else if (args.length == 2) {
                    if (args[0].equalsIgnoreCase("setlimit")) {
                        if (p.hasPermission(plugin.getConfig().getString("simpleanticaps_setlimit.permission"))) {
                            // The argument is stored as the raw string; for example,
                            // /simpleanticaps setlimit 5 stores "5", which onChat later turns into
                            // 5 with Integer.parseInt, so a value that is not a number is refused.
                            try {
                                Integer.parseInt(args[1]);
                            } catch (NumberFormatException ex) {
                                p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("syntax_error"))));
                                return true;
                            }
                            plugin.getConfig().set("character_limit", args[1]);
                            plugin.saveConfig();
                            // %limite% in the language text is replaced by the argument exactly as
                            // typed.
                            p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig()
                                    .getString("character_limit_changed").replace("%limite%", args[1]))));
                        } else {
                            p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("no_permission"))));
                        }
                    } else {
                        p.sendMessage(Utils.placeholders(p,
                                Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("unknown_command"))));
                    }
                } else if (args.length <= 3) {
                    p.sendMessage(Utils.placeholders(p, Utils.chat(plugin.getLanguageConfig().getString("prefix") + " " + plugin.getLanguageConfig().getString("unknown_command"))));
                }
            }
        }
        return true;
    }
}
