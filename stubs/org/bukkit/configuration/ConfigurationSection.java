// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean isSet(String path);

    boolean isList(String path);

    boolean isString(String path);

    String getString(String path);

    String getString(String path, String def);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
