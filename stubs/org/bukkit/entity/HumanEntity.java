// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity {
    PlayerInventory getInventory();
}
