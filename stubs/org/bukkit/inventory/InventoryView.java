// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An open window: the top inventory (raw slots first) above the player's own. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public ItemStack getItem(int rawSlot) {
        if (rawSlot < 0) {
            return null;
        }
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : bottom.getItem(convertSlot(rawSlot));
    }

    /**
     * The index of a raw slot in its own inventory. The top inventory's slots keep their number; the
     * player's storage rows come first on screen and the hotbar (slots 0 to 8) last.
     */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) {
            return rawSlot;
        }
        int slot = rawSlot - top.getSize();
        return slot >= 27 ? slot - 27 : slot + 9;
    }
}
