/*
 * Broadcasts a title and subtitle to every player connected to the proxy. Timing is read from the
 * "Title.fadeIn", "Title.fadeOut" and "Title.stay" config keys. All arguments are joined into one
 * string, split at semicolons into title and subtitle, and '&' colour codes are translated. With
 * no arguments, the sender gets a clickable syntax hint instead.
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

public class TitleCommand extends AbstractCommand {

    public TitleCommand() {
        super("title", "title", UseableBy.ALL, "titel", "gtitle", "gtitel");
    }

    @Override
    public void onExecute(CommandSender s, String[] args) {
        // Variables
        Title title = ProxyServer.getInstance().createTitle();
        // Values are passed through unchanged; a missing key yields Configuration's default int of
        // 0.
        title.fadeIn(FileUtil.getConfig().getInt("Title.fadeIn"));
        title.fadeOut(FileUtil.getConfig().getInt("Title.fadeOut"));
        title.stay(FileUtil.getConfig().getInt("Title.stay"));
        if (args.length > 0) {
            // Variables
            String all = StringUtil.getArgs(args, 0);
            String titel = "";
            String message = "";

            if (all.contains(";")) {
                // Only the first two parts are used: "Hi;there;x" gives title Hi and subtitle
                // there, and "Hi;" gives an empty subtitle.
                titel = all.split(";", -1)[0];
                message = all.split(";", -1)[1];
            } else {
                titel = all;
            }

            // Set texts
            title.title(new TextComponent(ChatColor.translateAlternateColorCodes('&', titel)));
            title.subTitle(new TextComponent(ChatColor.translateAlternateColorCodes('&', message)));

            // Send the title to all players
            for (ProxiedPlayer p : ProxyServer.getInstance().getPlayers()) {
                p.sendTitle(title);
            }

        } else {
            s.sendMessage(new ChatComponentBuilder().setActionAndValue(
                            ClickEvent.Action.SUGGEST_COMMAND,
                            MessageUtil.getMessage("Suggest.Title"))
                    .setText(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Syntax.Title"))
                    .build());
        }
    }
}
