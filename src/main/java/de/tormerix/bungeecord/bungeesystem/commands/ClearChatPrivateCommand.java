/*
 * Clears only the sender's own chat view by sending 100 empty lines and then a notice;
 * AbstractCommand checks the chatclear.private permission first.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;

public class ClearChatPrivateCommand extends AbstractCommand {

    public ClearChatPrivateCommand() {
        super("pchatclear", "chatclear.private", UseableBy.ALL, "pcc", "pclearchat");
    }

    public void onExecute(CommandSender sender, String[] args) {
        for (int i = 0; i < 100; i++) {
            sender.sendMessage(new TextComponent(""));
        }
        sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("ChatClear.Private")));
    }
}
