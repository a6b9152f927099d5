/*
 * Reports connection latency in milliseconds. A player with no argument gets their own ping, and a
 * player who gives a name gets that online player's ping; the console gets a fixed reply.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PingCommand extends AbstractCommand {

    public PingCommand() {
        super("ping", null, UseableBy.ALL, "ms");
    }

    public void onExecute(CommandSender sender, String[] args) {
        if (sender instanceof ProxiedPlayer) {

            // With no argument, the sender's own ping and display name fill the Ping.Player
            // message.
            if (args.length == 0) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Ping.Player").replace("%ping%", ((ProxiedPlayer) sender).getPing() + "").replace("%player%", ((ProxiedPlayer) sender).getDisplayName())));
            } else {
                // Looks up the player by name among those online; a null result means no such
                // player is connected.
                ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
                if (target == null) {
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Messages.Target_Not_Online").replace("%target%", args[0])));
                } else {
                    // The target object itself is joined into %target% through string
                    // concatenation.
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Ping.Target").replace("%target%", target + "").replace("%ping%", target.getPing() + "")));
                }
            }
        } else {
            // Senders that are not players have no connection to measure, so a fixed text is sent.
            sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + "0ms O.o"));
        }
    }
}
