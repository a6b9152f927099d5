/*
 * Moves a player to the lobby server named by the Lobbyserver key of the plugin configuration,
 * unless the player is already there. UseableBy.PLAYER lets AbstractCommand reject console senders
 * before onExecute runs, and the permission passed is null.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.FileUtil;
import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class HubCommand extends AbstractCommand {

    private final long start = System.currentTimeMillis() / 1000;

    public HubCommand() {
        super("lobby", null, UseableBy.PLAYER, "hub", "leave");
    }

    public void onExecute(CommandSender sender, String[] args) {
        if (sender instanceof ProxiedPlayer) {
            ProxiedPlayer player = (ProxiedPlayer) sender;
            // The current server name is compared case-insensitively with the configured lobby
            // name.
            if (player.getServer().getInfo().getName().equalsIgnoreCase(FileUtil.getConfig().getString("Lobbyserver"))) {
                player.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Lobby.Already_In_Lobby")));
                return;
            }
            // The lookup runs by name on each use. Any exception from the connect call below is
            // reported to the player as the server not being online.
            ServerInfo target = ProxyServer.getInstance().getServerInfo(FileUtil.getConfig().getString("Lobbyserver"));
            player.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Lobby.Connecting_To_Lobby")));
            try {
                player.connect(target);
            } catch (Exception exception) {
                player.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Messages.Server_Not_Online")));
                exception.printStackTrace();
            }
        }
    }

}
