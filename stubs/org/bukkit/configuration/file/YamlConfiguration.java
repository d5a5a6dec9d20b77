// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration() {
        super(null);
    }

    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** Reads YAML text; text that is not YAML gives an empty configuration, as the server logs it. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        try {
            Object root = new Yaml().load(reader);
            @SuppressWarnings("unchecked")
            Map<String, Object> values = root instanceof Map ? (Map<String, Object>) root : null;
            return new YamlConfiguration(values);
        } catch (RuntimeException e) {
            Logger.getLogger("").log(Level.SEVERE, "Cannot load configuration", e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            Logger.getLogger("").log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }
}
