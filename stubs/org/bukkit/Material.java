// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit;

public enum Material {
    AIR, STONE, STICK, TNT, CRAFTING_TABLE, GOLDEN_APPLE, SPAWNER,
    DIAMOND_SWORD(1561), DIAMOND_PICKAXE(1561), WOODEN_PICKAXE(59), IRON_SHOVEL(250),
    WHITE_WOOL, ORANGE_WOOL, MAGENTA_WOOL, LIGHT_BLUE_WOOL, YELLOW_WOOL, LIME_WOOL, PINK_WOOL, GRAY_WOOL,
    LIGHT_GRAY_WOOL, CYAN_WOOL, PURPLE_WOOL, BLUE_WOOL, BROWN_WOOL, GREEN_WOOL, RED_WOOL, BLACK_WOOL,
    PIG_SPAWN_EGG, MOOSHROOM_SPAWN_EGG, CAVE_SPIDER_SPAWN_EGG;

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /** The material of exactly that name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
