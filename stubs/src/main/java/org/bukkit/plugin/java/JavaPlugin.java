// Stand-in for Bukkit's JavaPlugin: a plugin loaded from its jar or classes folder, with its data folder, config.yml and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
    private String name;
    private File dataFolder;
    private URLClassLoader loader;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private YamlConfiguration config;

    /** Creates the plugin that the plugin.yml in file names, with pluginsFolder/NAME as its data folder. */
    public static JavaPlugin load(File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) yml.get("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        plugin.loader = loader;
        Object commands = yml.get("commands");
        if (commands instanceof Map) {
            for (Object command : ((Map<?, ?>) commands).keySet()) {
                plugin.commands.put(command.toString(), new PluginCommand(command.toString()));
            }
        }
        return plugin;
    }

    public void onEnable() {
    }

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies a resource of the plugin's own jar or folder into its data folder. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        if (file.exists() && !replace) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = loader.findResource(path).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Only the file in the data folder is read; Bukkit also sets the config.yml packed
            // with the plugin as defaults, so a key removed from the file would read from those
            // defaults there instead of giving null here.
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void reloadConfig() {
        config = null;
    }

    public void saveConfig() {
        try {
            ((YamlConfiguration) getConfig()).save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            System.out.println("Could not save config.yml: " + e);
        }
    }

    /** The enabled plugin of that class, or null. */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // Gives the first enabled plugin of the type, or null; Bukkit finds the plugin through the
        // class's own plugin class loader and throws when there is none.
        for (JavaPlugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }
}
