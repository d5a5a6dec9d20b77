// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }
}
