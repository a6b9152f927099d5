/*
 * Sends a broadcast built from the Broadcast message-list template, either to every player on the
 * proxy or to the players of one named server. The first argument picks the target and the
 * remaining arguments form the text. The text is split on semicolons into parts, and each part
 * fills a template line containing %message%. broadcastMessage is public and static, and a null
 * ServerInfo means global.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.ChatComponentBuilder;
import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;
import de.tormerix.bungeecord.bungeesystem.utils.StringUtil;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BroadcastCommand extends AbstractCommand {

    public BroadcastCommand() {
        super("broadcast", "broadcast", UseableBy.ALL, "bc", "bcast", "rundruf");
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        // The text starts after the target argument; a result of one character or less counts as
        // missing and shows the syntax hint.
        String message = StringUtil.getArgs(args, 1);

        if (message.length() <= 1) {
            sender.sendMessage(new ChatComponentBuilder().setActionAndValue(ClickEvent.Action.SUGGEST_COMMAND, MessageUtil.getMessage("Suggest.Broadcast")).setText(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Syntax.Broadcast")).build());
            return;
        }
        // global in any case sends to the whole proxy; any other value is looked up as a server
        // name.
        if (args[0].equalsIgnoreCase("global")) {
            broadcastMessage(null, message);
        } else {
            ServerInfo serverInfo = ProxyServer.getInstance().getServerInfo(args[0]);
            if (serverInfo == null) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Messages.Server_Not_Online").replace("%server%", args[0]).replace("%player%", sender.getName())));
            } else {
                broadcastMessage(serverInfo, message);
            }

            serverInfo = null;
        }
    }

    public static void broadcastMessage(ServerInfo serverInfo, String message) {
        // Colour codes written with & are translated before splitting, so each part keeps the
        // colours written in it.
        message = ChatColor.translateAlternateColorCodes('&', message);
        // For example, Hello;World gives the two parts Hello and World.
        String[] splitMessage = message.split(";");
        ArrayList<String> broadcastMessages = MessageUtil.getList("Broadcast");
        ArrayList<Integer> messageLineIndices = new ArrayList<>();

        for (int i = 0; i < broadcastMessages.size(); i++) {
            if (broadcastMessages.get(i).contains("%message%"))
                messageLineIndices.add(i);
        }
        // With two placeholders, the lines between them are repeated between each message part
        ArrayList<String> betweenEachMessage = new ArrayList<>();
        // Example: for the template [H, %message%, -, %message%, F], the indices are 1 and 3,
        // betweenEachMessage becomes [-], and removing indices 3 then 2 leaves [H, %message%, F].
        // Removing from the highest index down keeps the lower indices valid.
        if (messageLineIndices.size() == 2) {
            for (int i = messageLineIndices.get(0) + 1; i < messageLineIndices.get(1); i++) {
                betweenEachMessage.add(broadcastMessages.get(i));
            }

            for (int i = messageLineIndices.get(1); i >= messageLineIndices.get(0) + 1; i--) {
                broadcastMessages.remove(i);
            }

        }

        // With three or more placeholder lines the template is sent unfilled, with %message% left
        // in place.
        if (messageLineIndices.size() < 3) {
            // msgCount is the number of parts still unplaced; splitMessage.length - msgCount is
            // the index of the next part, counting up from 0.
            int msgCount = splitMessage.length;
            for (int i = 0; i < broadcastMessages.size(); i++) {
                if (broadcastMessages.get(i).contains("%message%")) {
                    // Before filling, the placeholder line is copied below itself and the
                    // separator lines are inserted between, so the copy is met later in this same
                    // loop. With Hello;World, [H, %message%, F] becomes [H, Hello, -, %message%,
                    // F] and then [H, Hello, -, World, F].
                    if (msgCount > 1) {
                        broadcastMessages.add(i + 1, broadcastMessages.get(i));
                        for (int j = betweenEachMessage.size() - 1; j >= 0; j--) {
                            broadcastMessages.add(i + 1, betweenEachMessage.get(j));
                        }
                        broadcastMessages.set(i, broadcastMessages.get(i).replace("%message%", splitMessage[splitMessage.length - msgCount]));
                        msgCount--;
                    } else {
                        // The last part fills the final copy; once msgCount reaches 0, any further
                        // placeholder lines keep %message% as written.
                        if (msgCount == 1) {
                            broadcastMessages.set(i, broadcastMessages.get(i).replace("%message%", splitMessage[splitMessage.length - msgCount]));
                            msgCount--;
                        }
                    }
                }
            }
        }
        // All lines are joined with newlines into a single chat component.
        String broadcastMessage = StringUtil.listToString(broadcastMessages, "\n");

        if (serverInfo == null) {
            ProxyServer.getInstance().broadcast(new TextComponent(broadcastMessage));
        } else {
            // Only players connected to that server at this moment receive it.
            for (ProxiedPlayer player : serverInfo.getPlayers()) {
                player.sendMessage(new TextComponent(broadcastMessage));
            }

        }
    }
}
