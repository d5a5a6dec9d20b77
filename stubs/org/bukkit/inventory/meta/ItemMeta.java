// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    /** A copy of the lore lines, or null when there are none. */
    List<String> getLore();

    void setLore(List<String> lore);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);
}
