// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.command;

public interface CommandExecutor {
    /** Returns false when the arguments make no sense, so that the server shows the usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
