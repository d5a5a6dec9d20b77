// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment DURABILITY = new Enchantment("unbreaking");

    private final String key;

    protected Enchantment(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
