// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** The slots of an inventory of one type; a player's own is one too. */
public final class StandInInventory implements PlayerInventory {
    private final InventoryType type;
    private final ItemStack[] contents;

    public StandInInventory(InventoryType type) {
        this.type = type;
        this.contents = new ItemStack[type.getDefaultSize()];
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public int getSize() {
        return contents.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return contents[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            if (item.equals(contents[i])) {
                contents[i] = null;
            }
        }
    }
}
