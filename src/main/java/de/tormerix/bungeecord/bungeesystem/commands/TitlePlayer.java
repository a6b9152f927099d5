/*
 * Sends a title and subtitle to one online player. Fade-in, fade-out and stay timings are read
 * from config on every call. The first argument names the target, and the text from the second
 * argument on, built by StringUtil.getArgs, is split into title and subtitle with & colour codes
 * translated. With fewer than two arguments, a clickable syntax message is shown instead.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.ChatComponentBuilder;
import de.tormerix.bungeecord.bungeesystem.utils.FileUtil;
import de.tormerix.bungeecord.bungeesystem.utils.StringUtil;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class TitlePlayer extends AbstractCommand {


    public TitlePlayer() {
        super("TitlePlayer", "playertitle", UseableBy.ALL, "ptitle");
    }


    @Override
    public void onExecute(CommandSender sender, String[] args) {

        Title title = ProxyServer.getInstance().createTitle();
        title.fadeIn(FileUtil.getConfig().getInt("Title_fadeIn"));
        title.fadeOut(FileUtil.getConfig().getInt("Title_fadeOut"));
        title.stay(FileUtil.getConfig().getInt("Title_stay"));


        // Two or more arguments are required, a name plus text, so a lone name falls to the syntax
        // hint.
        if (args.length > 1) {
            String target = args[0];
            ProxiedPlayer p = ProxyServer.getInstance().getPlayer(target);
            if (p == null) {
                sender.sendMessage(new TextComponent(FileUtil.getMessage("Target_Not_Online").replace("%%target%", args[0])));
                return;
            }
            String all = StringUtil.getArgs(args, 1);
            String titel = "";
            String message = "";
            // "title;subtitle"
            if (all.contains(";")) {
                // The -1 limit keeps trailing empty parts, so "Hi;" gives title Hi and an empty
                // subtitle, and with "a;b;c" only a and b are used.
                titel = all.split(";", -1)[0];
                message = all.split(";", -1)[1];
            } else {
                titel = all;
            }
            title.title(new TextComponent(ChatColor.translateAlternateColorCodes('&', titel)));
            // Without a semicolon the subtitle stays empty, and an empty component is still sent.
            title.subTitle(new TextComponent(ChatColor.translateAlternateColorCodes('&', message)));
            p.sendTitle(title);
            return;

        } else {
            // The SUGGEST_COMMAND click places the Suggest_TitlePlayer text into the sender's chat
            // input.
            sender.sendMessage(new ChatComponentBuilder().setActionAndValue(ClickEvent.Action.SUGGEST_COMMAND, FileUtil.getMessage("Suggest_TitlePlayer")).setText(FileUtil.getMessage("Prefix_System") + FileUtil.getMessage("Syntax_TitlePlayer")).build());
            return;
        }
    }
}
