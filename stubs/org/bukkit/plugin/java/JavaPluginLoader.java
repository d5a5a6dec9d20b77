// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.plugin.java;

import org.spigotmc.CustomTimingsHandler;

public final class JavaPluginLoader {
    /** The timer that every plugin's event timings count under. */
    public static final CustomTimingsHandler pluginParentTimer = new CustomTimingsHandler("Plugins", null);

    private JavaPluginLoader() {
    }
}
