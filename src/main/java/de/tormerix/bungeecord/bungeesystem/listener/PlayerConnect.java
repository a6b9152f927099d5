/*
 * Blocks logins during maintenance. On PreLoginEvent, if MaintenanceCommand reports maintenance
 * and the joining name is not in its player list, the login is cancelled with the configured
 * maintenance message, with %player% replaced by the name. FileUtil.loadConfiguration fills that
 * list and message.
 */
package de.tormerix.bungeecord.bungeesystem.listener;

import de.tormerix.bungeecord.bungeesystem.commands.MaintenanceCommand;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class PlayerConnect implements Listener {

    /**
     * BungeeCord calls HIGHEST handlers after lower priorities, so this cancellation decision
     * comes late and overrides earlier listeners.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPreLogin(PreLoginEvent event) {
        PendingConnection player = event.getConnection();
        String name = player.getName();

        // Exemption is by the connection's name, matched with contains against the maintenance
        // list.
        if (MaintenanceCommand.isInMaintenance()) if (!MaintenanceCommand.getMaintenancePlayers().contains(name)) {
            event.setCancelReason(MaintenanceCommand.getMaintenanceMessage().replace("%player%", name));
            event.setCancelled(true);
            player = null;
            name = null;
            return;
        }
    }
}
