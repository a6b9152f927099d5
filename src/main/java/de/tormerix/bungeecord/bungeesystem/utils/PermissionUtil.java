/*
 * Permission checks that add a fixed "bungeesystem." prefix, so checking "maintenance" asks the
 * player for "bungeesystem.maintenance". Non-player senders such as the console always pass, and a
 * null permission passes for everyone. hasPermission sends the configured no-permission message on
 * failure, while hasSilentPermission only returns false.
 */
package de.tormerix.bungeecord.bungeesystem.utils;

import java.util.Objects;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PermissionUtil {

    public static boolean hasPermission(CommandSender sender, String permission) {
        // Only players are checked; every other sender type returns true.
        if (sender instanceof ProxiedPlayer)
            return hasPermission((ProxiedPlayer) sender, permission);
        return true;
    }

    public static boolean hasPermission(ProxiedPlayer p, String permission) {
        if (Objects.isNull(permission)) return true;
        if (p.hasPermission("bungeesystem." + permission)) return true;
        // The denial message is Prefix.System followed by Messages.No_Permission.
        noPermission(p);
        return false;
    }

    public static boolean hasSilentPermission(CommandSender s, String permission) {
        if (s instanceof ProxiedPlayer) return hasSilentPermission((ProxiedPlayer) s, permission);
        return true;
    }

    public static boolean hasSilentPermission(ProxiedPlayer p, String permission) {
        if (permission == null) return true;
        if (p.hasPermission("bungeesystem." + permission)) return true;
        return false;
    }

    public static void noPermission(ProxiedPlayer p) {
        p.sendMessage(new TextComponent(
                MessageUtil.getMessage("Prefix.System") +
                        MessageUtil.getMessage("Messages.No_Permission")));
    }
}
