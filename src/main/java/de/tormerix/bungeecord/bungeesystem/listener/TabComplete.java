/*
 * At highest priority, clears the cancelled flag on every TabCompleteEvent, undoing any
 * cancellation set by earlier listeners.
 */
package de.tormerix.bungeecord.bungeesystem.listener;

import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class TabComplete implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChatTabComplete(TabCompleteEvent event) {
        event.setCancelled(false);
    }
}
