/*
 * Base for the plugin's commands. execute first checks the sender type against UseableBy, then
 * asks PermissionUtil about the stored permission, and only when both pass does it call the
 * subclass's onExecute.
 */
package de.tormerix.bungeecord.bungeesystem.commands;

import de.tormerix.bungeecord.bungeesystem.utils.MessageUtil;
import de.tormerix.bungeecord.bungeesystem.utils.PermissionUtil;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public abstract class AbstractCommand extends Command {

    private final String permission;
    private final UseableBy useableBy;

    public AbstractCommand(String name, String permission, UseableBy useableBy, String... alias) {
        // Null goes to BungeeCord's Command so the proxy's own permission gate does not apply; the
        // real check happens in execute through PermissionUtil with the stored permission.
        super(name, null , alias);
        this.permission = permission;
        this.useableBy = useableBy;
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Only CONSOLE and PLAYER restrict the sender; any other value, such as ALL, skips the
        // switch without a check.
        switch (useableBy) {
            case CONSOLE:
                if (sender instanceof ProxiedPlayer) {
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + "§cThis command can only be executed from the console!"));
                    return;
                }
                break;
            case PLAYER:
                if (!(sender instanceof ProxiedPlayer)) {
                    sender.sendMessage(new TextComponent(MessageUtil.getMessage("Prefix.System") + "§cThis command can only be executed by players!"));
                    return;
                }
                break;
        }

        // If PermissionUtil refuses, onExecute is never called. Some subclasses pass null here, so
        // PermissionUtil decides what a null permission means.
        if (PermissionUtil.hasPermission(sender, permission))
            onExecute(sender, args);
    }

    public abstract void onExecute(CommandSender sender, String[] args);
}
