// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The inventory of the clicked slot, or null for a click outside the window. */
    public Inventory getClickedInventory() {
        if (rawSlot < 0) {
            return null;
        }
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
    }

    public ItemStack getCurrentItem() {
        return view.getItem(rawSlot);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
