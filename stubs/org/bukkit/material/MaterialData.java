// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.material;

public class MaterialData {
    private final byte data;

    public MaterialData(byte data) {
        this.data = data;
    }

    public byte getData() {
        return data;
    }
}
