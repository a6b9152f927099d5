/*
 * Loads and saves the plugin's config.yml in its data folder and keeps the parsed Configuration in
 * a static field for the rest of the plugin. loadConfiguration creates the folder and copies the
 * bundled default config.yml from the jar when the file is missing. It then parses the file as
 * UTF-8 YAML, hands it to MessageUtil, and pushes the maintenance player list and kick message
 * into MaintenanceCommand. getConfig and getConfigFile return null until it has run.
 * saveConfiguration writes the in-memory configuration back over the same file.
 */
package de.tormerix.bungeecord.bungeesystem.utils;

import de.tormerix.bungeecord.bungeesystem.Main;
import de.tormerix.bungeecord.bungeesystem.commands.MaintenanceCommand;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class FileUtil {
    private final static HashMap<String, String> messages = new HashMap<>();
    private final static HashMap<String, ArrayList<String>> lists = new HashMap<>();
    private static Configuration configuration;
    private static File file;

    public static void loadConfiguration() {
        try {
            // mkdir creates only the final directory, not missing parents.
            if (!Main.getInstance().getDataFolder().exists())
                Main.getInstance().getDataFolder().mkdir();

            file = new File(Main.getInstance().getDataFolder(), "config.yml");

            // Copy the default config
            if (!file.exists()) {
                file.createNewFile();

                // If the config does not exist, copy the default config
                try (InputStream input = Main.getInstance().getResourceAsStream("config.yml");
                     OutputStream output = new FileOutputStream(Main.getInstance().getDataFolder().getAbsolutePath() + File.separator + "config.yml")) {

                    byte[] buffer = new byte[1024];

                    int length = 0;
                    // Copies in 1024-byte chunks and stops when read returns -1 at the end of the
                    // resource.
                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }

                    output.flush();
                }

            }

            // An explicit UTF-8 reader keeps parsing independent of the platform's default
            // charset.
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8"))) {
                configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(reader);
            }

            // MessageUtil must be built from the fresh config before the two lines below read the
            // maintenance list and kick message through it.
            new MessageUtil(FileUtil.getConfig());
            MaintenanceCommand.setMaintenancePlayers(MessageUtil.getList("Maintenance.Players"));
            MaintenanceCommand.setMaintenanceMessage(MessageUtil.getMessage("Maintenance.Kick"));
        } catch (Exception exception) {
            Main.getInstance().getLogger().severe("Unable to load the configuration file!");
            exception.printStackTrace();
        }
    }

    /**
     * Returns true after a successful write, or false after logging an IOException.
     */
    public static boolean saveConfiguration() {
        try {
            Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(Main.getInstance().getDataFolder(), "config.yml")), Charset.forName("UTF-8")));
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(configuration, fileWriter);
            fileWriter.close();

            return true;
        } catch (IOException e) {
            Main.getInstance().getLogger().severe("Unable to save the configuration file!");
            e.printStackTrace();
        }
        return false;
    }

    public static File getConfigFile() {
        return file;
    }

    public static Configuration getConfig() {
        return configuration;
    }

    /**
     * Delegates to MessageUtil.
     */
    public static String getMessage(String path) {
        return MessageUtil.getMessage(path);
    }
}
