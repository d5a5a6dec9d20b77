// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_BREAK, ENTITY_PLAYER_LEVELUP
}
