// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private static Server nextServer;
    private static String nextName;
    private static File nextDataFolder;

    private final Server server;
    private final String name;
    private final File dataFolder;
    private final File configFile;
    private YamlConfiguration newConfig;

    /** The loader names the server, plug-in name and data folder of the plug-in it creates next. */
    public static void prepare(Server server, String name, File dataFolder) {
        nextServer = server;
        nextName = name;
        nextDataFolder = dataFolder;
    }

    /** Ready before the subclass's field initialisers run, as on Bukkit. */
    public JavaPlugin() {
        this.server = nextServer;
        this.name = nextName;
        this.dataFolder = nextDataFolder;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Server getServer() {
        return server;
    }

    public final String getName() {
        return name;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    /** config.yml in the data folder, with the jar's config.yml as its defaults. */
    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
        if (defaults != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            dataFolder.mkdirs();
            getConfig().save(configFile);
        } catch (IOException ex) {
            getLogger().severe("Could not save config to " + configFile + ": " + ex);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
