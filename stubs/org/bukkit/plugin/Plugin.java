// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    PluginDescriptionFile getDescription();

    Logger getLogger();

    String getName();
}
