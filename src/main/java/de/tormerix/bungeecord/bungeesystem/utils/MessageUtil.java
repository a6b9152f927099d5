package de.tormerix.bungeecord.bungeesystem.utils;

import java.util.ArrayList;

import net.md_5.bungee.config.Configuration;

/**
 * Serves the plugin's messages by their dotted config path, e.g. "Prefix.System". FileUtil builds
 * a new instance each time the configuration is loaded.
 */
public class MessageUtil {
    private static Configuration messages;

    public MessageUtil(Configuration configuration) {
        messages = configuration;
    }

    public static String getMessage(String path) {
        return messages.getString(path);
    }

    /**
     * Hands out a new list on every call, so a caller may edit it without changing the template.
     */
    public static ArrayList<String> getList(String path) {
        return new ArrayList<>(messages.getStringList(path));
    }
}
