// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit;

/** A place in a world; the stand-in's players stand at the world's origin. */
public class Location {
    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
