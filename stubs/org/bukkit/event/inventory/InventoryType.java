// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.event.inventory;

public enum InventoryType {
    /** The 2x2 grid of the player's own inventory: result slot 0, then four slots. */
    CRAFTING(5),
    /** A crafting table: result slot 0, then nine slots. */
    WORKBENCH(10),
    /**
     * Bukkit says 41, counting armor and offhand.
     */
    PLAYER(36);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }
}
