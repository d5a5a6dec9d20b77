// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public interface CreatureSpawner extends BlockState {
    EntityType getSpawnedType();

    void setSpawnedType(EntityType type);
}
