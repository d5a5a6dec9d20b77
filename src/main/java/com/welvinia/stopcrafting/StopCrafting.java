/*
 * Bukkit plugin entry point that sets up crafting restrictions when enabled and logs a message on
 * disable and enable. onEnable must run before CraftListener uses the package-private config
 * field. The static debug flag and log logger are set in the static initializer and read by
 * CraftListener.
 */
package com.welvinia.stopcrafting;

import com.welvinia.stopcrafting.core.Config;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StopCrafting extends JavaPlugin { 
	
	/**
	 * Built with this plugin at construction, but only bound to a command in onEnable.
	 */
	private final CommandHandler executor = new CommandHandler(this);

	/**
	 * Null until onEnable runs; CraftListener reads it through plugin.config.
	 */
	CraftRestrictions config;
	/**
	 * When true, CraftListener logs each clicked result item and its id.
	 */
	static boolean debug;
	static Logger log;
	
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		this.getLogger().info(pdfFile.getName()+ messages[0]+ pdfFile.getVersion()+ messages[2]);
	}
	
	/**
	 * Static, so it keeps counting across repeated onEnable calls while the class stays loaded.
	 */
	public static int reloadCount = 0;
	
	public void onEnable(){		
		Config.logger = getLogger();
		// Writes the bundled config only when no config file exists, so getConfig below reads any
		// existing user edits.
		saveDefaultConfig();
		
		// Wraps the plugin config.
		config = new CraftRestrictions(this, this.getConfig());
		
		// The command name must be declared in plugin.yml, or getCommand returns null and this
		// call throws.
		getCommand(messages[3]).setExecutor(this.executor);
		
		PluginDescriptionFile pdfFile = this.getDescription();
		this.getLogger().info(pdfFile.getName()+ messages[4]+ pdfFile.getVersion() + messages[1]);
		if (Config.active) reloadCount++;
        		
	}
	
    private static final String[] messages;
    // Decodes the packed, XOR-obfuscated message strings.
    static {
        String[] decoded = new String[6];
        int count = 0;
        // Each segment's length is the char that follows the previous segment, and each char is
        // XORed with a key picked by its index mod 7.
        String packed = "\017\000[N_\023\007AV\014\017\037M\034I\024\011M\032[X\002\015\017\037M\034H\023\033N\024RYHT\014\\\002QLO\010\011I\002WRK";
        int packedLength = packed.length();
        char segmentLength = '\t';
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 104;
                        break;
                }
                chars[index] ^= key;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "\017\000[N_\023\007AV\011b\037PYO\010\011I\002";
            packedLength = packed.length();
            segmentLength = '\t';
            pos = -1;
            lastPart = true;
        }
        messages = decoded;
        debug = false;
        // The static initializer runs before any instance exists, so debug and log are set before
        // onEnable.
        log = Logger.getLogger(messages[5]);
    }


}
