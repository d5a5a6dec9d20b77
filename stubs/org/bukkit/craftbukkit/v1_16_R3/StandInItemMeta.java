// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.Damageable;

/** An item's meta: name, lore, unbreakable flag and damage; a spawner's also holds its block state. */
public class StandInItemMeta implements Damageable, Cloneable {
    private String displayName;
    private List<String> lore;
    private boolean unbreakable;
    private int damage;

    public static StandInItemMeta forType(Material type) {
        // Only a spawner gets a BlockStateMeta here, while Bukkit also gives one to other block
        // items such as chests and furnaces.
        return type == Material.SPAWNER ? new SpawnerMeta() : new StandInItemMeta();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.setLore(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class SpawnerMeta extends StandInItemMeta implements BlockStateMeta {
        private EntityType spawnedType = EntityType.PIG;

        @Override
        public BlockState getBlockState() {
            Spawner spawner = new Spawner();
            spawner.type = spawnedType;
            return spawner;
        }

        @Override
        public void setBlockState(BlockState blockState) {
            // This keeps only the spawned type and casts without checking, so a null or
            // non-spawner state throws NullPointerException or ClassCastException; Bukkit throws
            // IllegalArgumentException.
            spawnedType = ((CreatureSpawner) blockState).getSpawnedType();
        }
    }

    private static final class Spawner implements CreatureSpawner {
        private EntityType type;

        @Override
        public EntityType getSpawnedType() {
            return type;
        }

        @Override
        public void setSpawnedType(EntityType type) {
            this.type = type;
        }
    }
}
