/*
 * Clears chat by sending 100 empty lines to each player on one server or on every server, then
 * shows everyone there who cleared it. A player with no argument clears their current server; the
 * console must name a server or global. Clearing globally also needs the chatclear.global
 * permission.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.ChatComponentBuilder;
import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;
import de.tormerix.bungeecord.bungeesystem.utils.PermissionUtil;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class ChatClearCommand extends AbstractCommand {

    public ChatClearCommand() {
        super("chatclear", "chatclear", UseableBy.ALL, "clearchat", "cc");
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            if (sender instanceof ProxiedPlayer) {
                // Uses the name of the server the player is connected to right now.
                clearChat(sender, sender.getName(), ((ProxiedPlayer) sender).getServer().getInfo().getName());
            } else {
                sender.sendMessage(new ChatComponentBuilder().setActionAndValue(ClickEvent.Action.SUGGEST_COMMAND, MessageUtil.getMessage("Suggest.ChatClear")).setText(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Syntax.ChatClear")).build());
            }
        } else {
            clearChat(sender, sender.getName(), args[0]);
        }
    }

    private void clearChat(CommandSender sender, String name, String server) {
        // Without chatclear.global, the text global falls through to the else branch and is looked
        // up as an ordinary server name.
        if (server.equalsIgnoreCase("global") && PermissionUtil.hasPermission(sender, "chatclear.global")) {
            for (ServerInfo serverInfo : ProxyServer.getInstance().getServers().values()) {
                // Passing true selects the ChatClear.Global notice instead of ChatClear.Server.
                cc(serverInfo, name, true);

                serverInfo = null;
            }

        } else {
            ServerInfo serverInfo = ProxyServer.getInstance().getServerInfo(server);
            if (serverInfo == null) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Messages.Server_Not_Online")));
            } else {
                cc(serverInfo, name, false);
                serverInfo = null;
            }
        }
    }

    private void cc(ServerInfo serverInfo, String name, boolean global) {
        for (ProxiedPlayer player : serverInfo.getPlayers()) {
            // Players with chatclear.bypass keep their history but still receive the notice below.
            if (!PermissionUtil.hasSilentPermission(player, "chatclear.bypass")) {
                // 100 blank lines push older messages out of the visible chat.
                for (int i = 0; i < 100; i++) {
                    player.sendMessage(new TextComponent(""));
                }
            }
            // %player% is the name of the sender who cleared the chat, not the recipient.
            player.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + (global ? MessageUtil.getMessage("ChatClear.Global") : MessageUtil.getMessage("ChatClear.Server")).replace("%player%", name)));

            serverInfo = null;
        }
    }
}
