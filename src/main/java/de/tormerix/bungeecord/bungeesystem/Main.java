/*
 * Entry point of the BungeeCord plugin. onEnable stores the static instance first, then loads the
 * configuration through FileUtil, registers ten commands and two listeners with the proxy's plugin
 * manager, and finally calls ServerUtil.initialize before logging the version from the plugin
 * description. Other classes reach the plugin through the static getInstance, which returns null
 * until onEnable has run. onDisable only logs.
 */
package de.tormerix.bungeecord.bungeesystem;

import de.tormerix.bungeecord.bungeesystem.commands.AddServerCommand;
import de.tormerix.bungeecord.bungeesystem.commands.BroadcastCommand;
import de.tormerix.bungeecord.bungeesystem.commands.ChatClearCommand;
import de.tormerix.bungeecord.bungeesystem.commands.ClearChatPrivateCommand;
import de.tormerix.bungeecord.bungeesystem.commands.HubCommand;
import de.tormerix.bungeecord.bungeesystem.commands.MaintenanceCommand;
import de.tormerix.bungeecord.bungeesystem.commands.PingCommand;
import de.tormerix.bungeecord.bungeesystem.commands.PlayerTitleCommand;
import de.tormerix.bungeecord.bungeesystem.commands.RemoveServerCommand;
import de.tormerix.bungeecord.bungeesystem.commands.TitleCommand;
import de.tormerix.bungeecord.bungeesystem.listener.PlayerConnect;
import de.tormerix.bungeecord.bungeesystem.listener.TabComplete;
import de.tormerix.bungeecord.bungeesystem.utils.FileUtil;
import de.tormerix.bungeecord.bungeesystem.utils.ServerUtil;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class Main extends Plugin {

    /**
     * Shared plugin handle; assigned at the start of onEnable and never cleared, so it stays null
     * only before the first enable.
     */
    private static Main instance;

    public void onEnable() {
        // Must come first: both register methods pass getInstance() as the owning plugin, and it
        // would still be null here without this assignment.
        instance = this;
        // The configuration is loaded before any command or listener is registered, so handlers
        // that read it at run time find it already loaded.
        FileUtil.loadConfiguration();
        initializeCommands();
        initializeListener();
        ServerUtil.initialize();
        getInstance().getLogger().info("v." + instance.getDescription().getVersion() + " successfully enabled!");
    }

    public void onDisable() {
        getInstance().getLogger().info("v." + instance.getDescription().getVersion() + " successfully disabled!");
    }

    public static Main getInstance() {
        return instance;
    }

    private void initializeCommands() {
        // Each command is owned by this plugin, and the proxy dispatches it by the name and
        // aliases given in that command's constructor.
        PluginManager pluginManager = getProxy().getPluginManager();
        pluginManager.registerCommand(getInstance(), new AddServerCommand());
        pluginManager.registerCommand(getInstance(), new BroadcastCommand());
        pluginManager.registerCommand(getInstance(), new ChatClearCommand());
        pluginManager.registerCommand(getInstance(), new ClearChatPrivateCommand());
        pluginManager.registerCommand(getInstance(), new HubCommand());
        pluginManager.registerCommand(getInstance(), new MaintenanceCommand());
        pluginManager.registerCommand(getInstance(), new PingCommand());
        pluginManager.registerCommand(getInstance(), new RemoveServerCommand());
        pluginManager.registerCommand(getInstance(), new TitleCommand());
        pluginManager.registerCommand(getInstance(), new PlayerTitleCommand());
    }

    private void initializeListener() {
        // Listeners are registered after the commands and before ServerUtil.initialize runs.
        PluginManager pluginManager = getProxy().getPluginManager();
        pluginManager.registerListener(getInstance(), new PlayerConnect());
        pluginManager.registerListener(getInstance(), new TabComplete());
    }
}
