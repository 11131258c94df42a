// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            new Yaml(options).dump(getValuesToSave(), writer);
        } finally {
            writer.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void load(Reader reader) {
        Object loaded = new Yaml().load(reader);
        values = loaded instanceof Map ? stringKeys((Map<Object, Object>) loaded) : new LinkedHashMap<String, Object>();
    }

    /** YAML reads a key such as 1 as a number; paths name every key as text. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> stringKeys(Map<Object, Object> map) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(String.valueOf(entry.getKey()), value instanceof Map ? stringKeys((Map<Object, Object>) value) : value);
        }
        return result;
    }

    /** An empty configuration for a missing or unreadable file. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                System.out.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        config.load(reader);
        return config;
    }

    /** Sets every value of the given configuration as a default of this one. */
    public void setDefaults(YamlConfiguration from) {
        defaults.clear();
        defaults.putAll(from.values);
    }
}
