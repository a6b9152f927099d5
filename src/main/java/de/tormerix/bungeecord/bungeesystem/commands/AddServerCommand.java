/*
 * Adds a server from the arguments name, host, port, restricted flag and motd in two independent
 * steps. First it writes an entry under servers.<name> into the proxy's own config.yml, then it
 * puts a new ServerInfo into the running proxy's server map and hands it to ServerUtil.setOffline.
 * Each step has its own try block and message, so a failure or an already-exists result in one
 * step does not stop the other.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.ChatComponentBuilder;
import de.tormerix.bungeecord.bungeesystem.utils.IntUtil;
import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;
import de.tormerix.bungeecord.bungeesystem.utils.ServerUtil;
import de.tormerix.bungeecord.bungeesystem.utils.StringUtil;

import java.io.File;
import java.net.InetSocketAddress;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.YamlConfiguration;

public class AddServerCommand extends AbstractCommand {

    public AddServerCommand() {
        super("addserver", "addserver", UseableBy.ALL, "addbungeeserver");
    }

    public void onExecute(CommandSender sender, String[] args) {
        // At least five arguments are needed, since the motd may take several words from index 4
        // on; with fewer, a clickable syntax hint suggesting the command is sent instead.
        if (args.length >= 5) {
            // Rejects a port that does not parse or lies outside 1 to 65535.
            if (!IntUtil.isInt(args[2]) || IntUtil.getInt(args[2]) < 1 || IntUtil.getInt(args[2]) > 65535) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("AddServer.Invalid_Port")));
                return;
            }
            String name = args[0];
            String host = args[1];
            int port = IntUtil.getInt(args[2]);
            // Only true, ja or yes (any case) mark the server restricted; values such as no or 1
            // give false.
            boolean restricted = args[3].equalsIgnoreCase("true") || args[3].equalsIgnoreCase("ja") || args[3].equalsIgnoreCase("yes");
            // Joins the remaining arguments from index 4, so the motd can contain spaces.
            String motd = StringUtil.getArgs(args, 4);
            try {
                // This is the proxy's config.yml, found in the parent directory of the plugins
                // folder, not this plugin's own configuration.
                File bungeeFile = new File(ProxyServer.getInstance().getPluginsFolder().getParentFile(), "config.yml");
                Configuration bungeeConfig = YamlConfiguration.getProvider(YamlConfiguration.class).load(bungeeFile);
                // An existing entry is never overwritten; the sender is told it already exists,
                // and the activation step below still runs.
                if (bungeeConfig.contains("servers." + name)) {
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("AddServer.Already_Exists")));
                } else {
                    bungeeConfig.set("servers." + name + ".motd", motd);
                    bungeeConfig.set("servers." + name + ".address", host + ":" + port);
                    bungeeConfig.set("servers." + name + ".restricted", restricted);
                    YamlConfiguration.getProvider(YamlConfiguration.class).save(bungeeConfig, bungeeFile);
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("AddServer.Added")));
                }
            } catch (Exception exception) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("AddServer.Error").replace("%reason%", exception.getMessage())));
                exception.printStackTrace();
            }
            // Runs whatever the file step did. Putting the ServerInfo into getServers makes the
            // server usable at once, without a restart; the check matches the exact name key.
            try {
                if (ProxyServer.getInstance().getServers().containsKey(name)) {
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("AddServer.Already_Activated")));
                } else {
                    ServerInfo serverInfo = ProxyServer.getInstance().constructServerInfo(name, new InetSocketAddress(host, port), motd, restricted);
                    ProxyServer.getInstance().getServers().put(name, serverInfo);
                    ServerUtil.setOffline(serverInfo);
                    serverInfo = null;
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("AddServer.Activated")));
                }
            } catch (Exception exception) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("AddServer.Activate_Error").replace("%reason%", exception.getMessage())));
                exception.printStackTrace();
            }
        } else {
            // Shown when fewer than five arguments are given; clicking it fills in the suggested
            // command text.
            sender.sendMessage(new ChatComponentBuilder().setActionAndValue(ClickEvent.Action.SUGGEST_COMMAND, MessageUtil.getMessage("Suggest.AddServer")).setText(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Syntax.AddServer")).build());
        }
    }
}
