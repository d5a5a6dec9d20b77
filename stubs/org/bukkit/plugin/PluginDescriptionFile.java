// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What plugin.yml says: name, main class, version and commands. */
public final class PluginDescriptionFile {
    private final Map<String, Object> values;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        values = (Map<String, Object>) new Yaml().load(stream);
    }

    public String getName() {
        // A missing key gives the text "null"; Bukkit rejects such a plugin.yml.
        return String.valueOf(values.get("name"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    /** Each command's name with its settings (usage, description). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = values.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : new LinkedHashMap<>();
    }
}
