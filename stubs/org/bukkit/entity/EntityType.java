// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.entity;

import java.util.Locale;

public enum EntityType {
    PIG, PIG_ZOMBIE, CAVE_SPIDER, IRON_GOLEM, MAGMA_CUBE, MUSHROOM_COW, HORSE, OCELOT, POLAR_BEAR, VINDICATOR,
    CREEPER;

    /** The entity's id, as it stands in a spawn egg's tag. */
    public String getName() {
        // Here MUSHROOM_COW gives mushroom_cow; the server's id is mooshroom.
        return name().toLowerCase(Locale.ROOT);
    }

    /** The type of that id, or null. */
    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
