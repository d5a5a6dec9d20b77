// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.material;

import org.bukkit.entity.EntityType;

/** The data of a legacy spawn egg: the type it spawns. */
public class SpawnEgg extends MaterialData {
    private EntityType type;

    public SpawnEgg(EntityType type) {
        // getData stays 0 here; Bukkit stores the type's id.
        super((byte) 0);
        this.type = type;
    }

    public EntityType getSpawnedType() {
        return type;
    }

    public void setSpawnedType(EntityType type) {
        this.type = type;
    }
}
