// Stand-in for Bukkit's PluginManager: keeps the enabled plugins and passes events to their @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public void enablePlugin(JavaPlugin plugin) {
        System.out.println("Enabling " + plugin.getName());
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return plugins.values();
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found here; Bukkit also takes the class's own private
        // @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    public void callEvent(Object event) {
        // Handlers run in the order they were stored, with no priority or ignoreCancelled handling
        // as Bukkit has, and getMethods gives no fixed order within one listener.
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0] != event.getClass()) {
                continue;
            }
            try {
                handler.getKey().invoke(handler.getValue(), event);
            } catch (InvocationTargetException e) {
                System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
