// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the server's thread once that many ticks have passed. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
