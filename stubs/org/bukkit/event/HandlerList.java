// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;

public class HandlerList {
    private HandlerList() {
    }

    /** Removes every handler of that listener, for all events. */
    public static void unregisterAll(Listener listener) {
        ((StandInServer) Bukkit.getServer()).unregisterAll(listener);
    }
}
