// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * No check that it is already scheduled, unlike Bukkit, which throws.
     */
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }
}
