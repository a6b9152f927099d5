/*
 * Sends a title and subtitle to one online player named by the first argument. Fade-in, fade-out
 * and stay times come from the plugin config under the "Title" keys. The remaining arguments are
 * joined by StringUtil.getArgs and split at semicolons into title and subtitle, and '&' colour
 * codes are translated before sending. With fewer than two arguments, the sender instead gets a
 * clickable syntax hint that suggests a command text taken from the messages.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.ChatComponentBuilder;
import de.tormerix.bungeecord.bungeesystem.utils.FileUtil;
import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;
import de.tormerix.bungeecord.bungeesystem.utils.StringUtil;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PlayerTitleCommand extends AbstractCommand {

    public PlayerTitleCommand() {
        super("playertitle", "playertitle", UseableBy.ALL, "titleplayer", "ptitle", "ptitel");
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        //Variables
        Title title = ProxyServer.getInstance().createTitle();
        title.fadeIn(FileUtil.getConfig().getInt("Title.fadeIn"));
        title.fadeOut(FileUtil.getConfig().getInt("Title.fadeOut"));
        title.stay(FileUtil.getConfig().getInt("Title.stay"));
        // Needs a target plus at least one word of text, so a lone player name falls through to
        // the syntax hint.
        if (args.length > 1) {
            String target = args[0];
            ProxiedPlayer p = ProxyServer.getInstance().getPlayer(target);
            if (p == null) {
                // %target% is filled with the raw name as typed, since there is no player object
                // to take it from.
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Messages.Target_Not_Online").replace("%target%", args[0])));
                return;
            }

            String all = StringUtil.getArgs(args, 1);
            String titel = "";
            String message = "";
            if (all.contains(";")) {
                // The -1 limit keeps trailing empty strings, so "Hello;" yields title "Hello" and
                // an empty subtitle without an index error. Anything after a second semicolon is
                // ignored: "A;B;C" gives title A and subtitle B.
                titel = all.split(";", -1)[0];
                message = all.split(";", -1)[1];
            } else {
                titel = all;
            }

            title.title(new TextComponent(ChatColor.translateAlternateColorCodes('&', titel)));
            // Without a semicolon, message stays empty and the subtitle is sent as an empty
            // component.
            title.subTitle(new TextComponent(ChatColor.translateAlternateColorCodes('&', message)));
            p.sendTitle(title);
        } else
            sender.sendMessage(new ChatComponentBuilder()
                    .setActionAndValue(
                            ClickEvent.Action.SUGGEST_COMMAND,
                            MessageUtil.getMessage("Suggest.PlayerTitle"))
                    .setText(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Syntax.PlayerTitle"))
                    .build());
    }
}
