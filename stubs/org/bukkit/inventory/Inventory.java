// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** Takes that stack out of every slot that holds it. */
    void remove(ItemStack item);
}
