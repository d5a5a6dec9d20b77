// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** The Minecraft version with the API's release, e.g. {@code 1.16.5-R0.1-SNAPSHOT}. */
    String getBukkitVersion();
}
