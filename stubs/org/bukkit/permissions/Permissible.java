// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
}
