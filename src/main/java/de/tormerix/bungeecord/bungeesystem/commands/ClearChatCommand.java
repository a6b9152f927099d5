/*
 * Holds private helpers that wipe player chat on one backend server or on every registered server.
 * clearChat picks the target: the name global (case-insensitive) needs the chatclear.global
 * permission and fans out to all servers. Any other name is looked up, and an unknown one gets an
 * error message. cc scrolls each player's history off screen with blank lines, then announces who
 * cleared it.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.FileUtil;
import de.tormerix.bungeecord.bungeesystem.utils.PermissionUtil;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class ClearChatCommand extends AbstractCommand {

    public ClearChatCommand() {
        super("ClearChat", "chatclear", UseableBy.ALL, "chatclear", "cc");
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
    }

    private void clearChat(CommandSender sender, String name, String server) {
        // Without chatclear.global, a global request falls through to the else branch and looks up
        // a server literally named global.
        if (server.equalsIgnoreCase("global") && PermissionUtil.hasPermission(sender, "chatclear.global")) {
            for (ServerInfo serverInfo : ProxyServer.getInstance().getServers().values()) {
                cc(serverInfo, name, true);
                serverInfo = null;
            }
        } else {
            ServerInfo serverInfo = ProxyServer.getInstance().getServerInfo(server);
            if (serverInfo == null) {
                sender.sendMessage(new TextComponent(FileUtil.getMessage("Prefix_System") + FileUtil.getMessage("Server_Not_Online")));
            } else {
                cc(serverInfo, name, false);
                serverInfo = null;
            }
        }


    }

    private void cc(ServerInfo serverInfo, String name, boolean global) {
        for (ProxiedPlayer player : serverInfo.getPlayers()) {
            // players without the bypass permission get their chat pushed out of view
            if (!PermissionUtil.hasSilentPermission(player, "chatclear")) {
                // 100 empty lines push earlier messages out of the visible chat, while exempt
                // players keep their history but still get the notice below.
                for (int i = 0; i < 100; i++) {
                    player.sendMessage(new TextComponent(""));
                }
            }
            // The global flag picks the ChatClear_Global or ChatClear template, and %player%
            // becomes the name passed in.
            player.sendMessage(new TextComponent(FileUtil.getMessage("Prefix_System") + (global ? FileUtil.getMessage("ChatClear_Global") : FileUtil.getMessage("ChatClear")).replace("%player%", name)));
            serverInfo = null;
        }
    }

}
