package com.welvinia.stopcrafting;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

class CommandHandler implements CommandExecutor {
	private StopCrafting plugin;
	
	CommandHandler(StopCrafting plugin){
		this.plugin = plugin;
	}
	
	// reload: reads config.yml again; debug: turns the log of clicked items on or off.
	// Anything else returns false, so the server shows the usage.
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Exactly one argument; none or more than one returns false, so the usage is shown.
		if (args.length != 1) return false;
		
		if (args[0].equalsIgnoreCase("reload")) {
			plugin.config.reload();
			plugin.config.sendMessage(sender, "reloaded");
		} else if (args[0].equalsIgnoreCase("debug")) {
			// The flag is static, so it holds for every class until toggled again.
			StopCrafting.debug = !StopCrafting.debug;
			plugin.config.sendMessage(sender, "debug", "%state%=" + (StopCrafting.debug ? "on" : "off"));
		} else {
			return false;
		}
		return true;
	}
}
