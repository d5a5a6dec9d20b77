// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section of a configuration: nested maps, read by dotted paths such as {@code messages.blocked}. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> values;

    protected MemorySection(Map<String, Object> values) {
        this.values = values == null ? new LinkedHashMap<>() : values;
    }

    @SuppressWarnings("unchecked")
    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    /** The section's own keys; the plugin asks for no deep ones, so nested paths are not listed. */
    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    @Override
    public boolean isSet(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object item : (List<?>) get(path)) {
                if (item != null && !(item instanceof Map) && !(item instanceof List)) {
                    list.add(item.toString());
                }
            }
        }
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
    }
}
