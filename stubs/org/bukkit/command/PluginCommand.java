// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; when it refuses the arguments, the sender is shown the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) {
            return false;
        }
        // No command permission is checked here, unlike the server.
        if (!executor.onCommand(sender, this, label, args) && getUsage() != null) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
        return true;
    }
}
