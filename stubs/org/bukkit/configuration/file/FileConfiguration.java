// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values by dotted path into nested sections, with defaults beneath them. What Bukkit spreads over
 * MemorySection and MemoryConfiguration stands here.
 */
public abstract class FileConfiguration {
    protected Map<String, Object> values = new LinkedHashMap<String, Object>();
    protected final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public FileConfigurationOptions options() {
        return options;
    }

    public abstract void save(File file) throws IOException;

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    /** Sets the value at path; null removes it. */
    public void set(String path, Object value) {
        put(values, path, value);
    }

    public Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public int getInt(String path) {
        Object value = get(path);
        // When the set value is not a number, this stub gives 0 even if the defaults hold a
        // number, while Bukkit falls back to the default's value. getDouble and getBoolean differ
        // from Bukkit in the same way.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    /** A new list each call; empty when nothing is there. */
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Bukkit keeps only strings and primitive wrappers here and skips other items;
                // this stub turns every item, nested lists and maps included, into a string.
                result.add(String.valueOf(item));
            }
        }
        return result;
    }

    /** The values to save: with copyDefaults, the defaults beneath the values that are set. */
    protected Map<String, Object> getValuesToSave() {
        return options.copyDefaults() ? merge(defaults, values) : values;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> under, Map<String, Object> over) {
        Map<String, Object> result = new LinkedHashMap<String, Object>(under);
        for (Map.Entry<String, Object> entry : over.entrySet()) {
            Object below = result.get(entry.getKey());
            if (below instanceof Map && entry.getValue() instanceof Map) {
                result.put(entry.getKey(), merge((Map<String, Object>) below, (Map<String, Object>) entry.getValue()));
            } else {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object find(Map<String, Object> root, String path) {
        Object current = root;
        for (String key : path.split("\\.", -1)) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<String, Object>) current).get(key);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }
}
