/*
 * Toggles maintenance mode with a two-step confirmation: the first call with no arguments records
 * the sender's name and asks them to repeat, and the second call flips the mode. The mode, the
 * kick message and the list of allowed names are static, so the whole proxy shares them through
 * the static accessors. setMaintenancePlayers and setMaintenanceMessage must be called before
 * enabling, because setMaintenance(true) reads both.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class MaintenanceCommand extends AbstractCommand {

    /**
     * Starts disabled each time the class loads; nothing in this class saves it.
     */
    private static boolean maintenance = false;
    private static String maintenanceMessage;
    private static ArrayList<String> maintenancePlayers;
    /**
     * Names of senders who issued the first step and are waiting to confirm; an entry is removed
     * only by confirming and has no timeout.
     */
    private final ArrayList<String> accept;

    public MaintenanceCommand() {
        super("Maintenance", "maintenance", UseableBy.ALL, "Wartung");

        this.accept = new ArrayList<>();
    }

    public void onExecute(CommandSender sender, String[] args) {
        // Any call with arguments does nothing.
        if (args.length == 0) {
            if (this.accept.contains(sender.getName())) {
                // Flips the current state, so the same two-step sequence enables or disables.
                setMaintenance(!maintenance);
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + (maintenance ? MessageUtil.getMessage("Maintenance.Enabled") : MessageUtil.getMessage("Maintenance.Disabled"))));
                this.accept.remove(sender.getName());
            } else {
                this.accept.add(sender.getName());
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + (maintenance ? MessageUtil.getMessage("Maintenance.Repeat_Disable") : MessageUtil.getMessage("Maintenance.Repeat_Enable"))));
            }
        }
    }

    public static boolean isInMaintenance() {
        return maintenance;
    }

    public static void setMaintenance(boolean isInMaintenance) {
        maintenance = isInMaintenance;
        // Only enabling kicks: every online player whose exact name is not in maintenancePlayers
        // is disconnected, with %player% in the message replaced by their name. Disabling only
        // clears the flag.
        if (maintenance)
            for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
                if (!maintenancePlayers.contains(player.getName()))
                    player.disconnect(new TextComponent(maintenanceMessage.replace("%player%", player.getName())));
            }
    }

    public static String getMaintenanceMessage() {
        return maintenanceMessage;
    }

    public static ArrayList<String> getMaintenancePlayers() {
        return maintenancePlayers;
    }

    public static void setMaintenancePlayers(ArrayList<String> newMaintenancePlayers) {
        maintenancePlayers = newMaintenancePlayers;
    }

    public static void setMaintenanceMessage(String newMaintenanceMessage) {
        maintenanceMessage = newMaintenanceMessage;
    }
}
