// Stand-in for Bukkit's AsyncPlayerChatEvent, fired before PlayerChatEvent; PlayerChatEvent handlers do not get it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerChatEvent {
    public AsyncPlayerChatEvent(Player player, String message) {
        super(player, message);
    }
}
