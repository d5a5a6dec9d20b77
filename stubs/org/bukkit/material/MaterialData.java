// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
    private final byte data;

    public MaterialData(Material type, byte data) {
        this.data = data;
    }

    public byte getData() {
        return data;
    }
}
