/*
 * Removes a backend server in two independent steps. First it deletes the entry from the proxy's
 * own config.yml, which lives one directory above the plugins folder. Then it drops the name from
 * the running proxy's server map. Each step reports its own outcome, so a missing config entry or
 * a failed save still lets the second step run. Without an argument, the sender gets a clickable
 * syntax hint instead.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.ChatComponentBuilder;
import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;

import java.io.File;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.YamlConfiguration;

public class RemoveServerCommand extends AbstractCommand {

    public RemoveServerCommand() {
        super("removeserver", "removeserver", UseableBy.ALL, "removebungeeserver", "rmserver");
    }

    @Override
    public void onExecute(CommandSender sender, String[] args) {
        if (args.length >= 1) {
            final String name = args[0];
            try {
                File bungeeFile = new File(ProxyServer.getInstance().getPluginsFolder().getParentFile(), "config.yml");
                Configuration bungeeConfig = YamlConfiguration.getProvider(YamlConfiguration.class).load(bungeeFile);
                System.out.print("server." + args[0]);
                // Looks under "servers.<name>", the section where the proxy config lists its
                // backends.
                if (bungeeConfig.contains("servers." + args[0])) {
                    try {
                        // Setting the key to null deletes the entry, and the save then writes the
                        // whole config back to the same file.
                        bungeeConfig.set("servers." + name, null);
                        YamlConfiguration.getProvider(YamlConfiguration.class).save(bungeeConfig, bungeeFile);
                        sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("RemoveServer.Server_Removed")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The rethrown exception reaches the outer catch, which reports it as
                        // Remove_Error with the exception message as %reason%.
                        throw e;
                    }
                } else
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("RemoveServer.Server_Not_Exists")));
            } catch (Exception exception) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("RemoveServer.Remove_Error").replace("%reason%", exception.getMessage())));
            }
            // Runs whatever happened with the file, and works only on the map returned by
            // getServers(), never on config.yml.
            try {
                if (ProxyServer.getInstance().getServers().containsKey(name)) {
                    ProxyServer.getInstance().getServers().remove(name);
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("RemoveServer.Deactivated")));
                } else {
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("RemoveServer.Not_Activated")));
                }
            } catch (Exception exception) {
                sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("RemoveServer.Deactivate_Error").replace("%reason%", exception.getMessage())));
            }
        } else {
            sender.sendMessage(new ChatComponentBuilder().setActionAndValue(
                    ClickEvent.Action.SUGGEST_COMMAND,
                    MessageUtil.getMessage("Suggest.RemoveServer"))
                    .setText(MessageUtil.getMessage("Prefix.System") + MessageUtil.getMessage("Syntax.RemoveServer"))
                    .build());
        }
    }

}
