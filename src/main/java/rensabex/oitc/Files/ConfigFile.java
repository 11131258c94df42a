package rensabex.oitc.Files;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file of the plug-in's folder. A missing file reads as empty, and save makes the folder.
 */
public class ConfigFile {

    private final File file;
    private FileConfiguration config;

    public ConfigFile(File file) {
        this.file = file;
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void save() {
        try {
            file.getParentFile().mkdirs();
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file again and keeps copyDefaults as it was, so values later written with
     * addDefault are still saved.
     */
    public void reload() {
        boolean copyDefaults = config.options().copyDefaults();
        config = YamlConfiguration.loadConfiguration(file);
        config.options().copyDefaults(copyDefaults);
    }
}
