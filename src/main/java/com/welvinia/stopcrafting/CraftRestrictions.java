/*
 * Loads blocked item entries, disabled worlds and optional event priorities from the plugin
 * configuration, then answers whether an item stack or world is restricted. Each config load
 * rebuilds the entry list and swaps in a fresh CraftListener registered at the collected
 * priorities. Item checks compare a "MATERIAL:data" key built from the stack against entries
 * rewritten into that same form at load.
 */
package com.welvinia.stopcrafting;

import com.welvinia.stopcrafting.messages.MessageConfig;
import com.welvinia.stopcrafting.events.ListenerRegistrar;
import com.welvinia.stopcrafting.core.util.material.MaterialLookup;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventPriority;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

class CraftRestrictions extends MessageConfig {
	/**
	 * Lookup strings used below as config keys, log prefixes and entry suffixes, filled at indices
	 * 0 to 7 by the static block.
	 */
	private static final String[] STRINGS;
	List<String> blockedEntries;
	List<String> disabledWorlds;
	private CraftListener listener;
	
	// Decodes the string table: two blocks of length-prefixed, XOR-encoded entries
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "\002m?+<M^'!3:6BD)o7h8B\012`\002z+\015\"m?+<ATmh$-:W\002z1\017\003i5+<M^'!9<2I\012`";
		int dataLength = data.length();
		int chunkLength = 22;
		int pos = -1;
		boolean lastBlock = false;
		while (true) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 1;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 72;
						break;
					case 4:
						mask = 87;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 48;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// The character right after a chunk gives the next chunk's length, and the pos++
				// at the loop top steps past it.
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// When the first block runs out, decoding restarts on the second one, and lastBlock
			// stops the loop once that is used up too.
			data = "%w5&#\011@2h?:>PY%r\020%w5&#\011@2h?:>PY%r\017$h#)5HU$,''%HT3";
			dataLength = data.length();
			chunkLength = 16;
			pos = -1;
			lastBlock = true;
		}
		STRINGS = decoded;
	}
	
	CraftRestrictions(JavaPlugin plugin, FileConfiguration file) {
		super(plugin, file);
	}
	
	@Override
	protected void onConfigLoad(FileConfiguration file) {
		this.blockedEntries = file.getStringList(STRINGS[2]);
		
		// Add the default suffix where missing and normalize the material names
		for (int i = 0; i < blockedEntries.size(); i++) {
			// An entry with no colon gets STRINGS[3] appended, so the split below yields a name
			// part and a data part.
			if (blockedEntries.get(i).indexOf(":") < 0) {
				blockedEntries.set(i, blockedEntries.get(i) + STRINGS[3]);
			}
			String[] names = blockedEntries.get(i).split(":");
			String itemName = names[0];
			String matData = names[1];
			Material mat = MaterialLookup.findMaterial(itemName);
			if (mat != null) {
				// A resolved name becomes the canonical enum name so it matches getItemKey output,
				// while unresolved names stay as written.
				blockedEntries.set(i, mat.name() + ":" + matData);
			}
			StopCrafting.log.info(STRINGS[0] + blockedEntries.get(i));
		}
		
		this.disabledWorlds = file.getStringList(STRINGS[7]);
		
		if (file.isSet(STRINGS[5])) {
			ConfigurationSection cs = file.getConfigurationSection(STRINGS[6]);
			
			// Each key maps to an EventPriority name, and values that valueOf rejects are dropped
			// silently.
			for (String key : cs.getKeys(false)) {
				try {
					putPriority(key, EventPriority.valueOf(cs.getString(key)));
				} catch (Throwable t) {
					// skip keys with an invalid priority
				}
			}
		}
		// Register listener
		if (listener != null)
			ListenerRegistrar.unregisterListener(listener);
		// The old listener is unregistered first, so a reload does not leave two listeners
		// handling the same events.
		listener = new CraftListener((StopCrafting)plugin);
		ListenerRegistrar.registerListener(listener, plugin, getPriorities());
	}
	
	boolean isWorldEnabled(World w) {
		return isWorldNameEnabled(w.getName());
	}
	
	// True when the world is not in the disabled list
	private boolean isWorldNameEnabled(String world) {
		return (!disabledWorlds.contains(world));
	}
	
	String getItemKey(ItemStack is) {
		// For example, a STONE stack with data byte 1 gives "STONE:1".
		return is.getType().name() + ":" + is.getData().getData();
	}
	
	String getItemId(ItemStack is) {
		return getItemKey(is).split(":", 2)[0];
	}
	
	boolean isBlocked(ItemStack i) {
		boolean ret = false;
		String itemKey = getItemKey(i);
		if (StopCrafting.debug) StopCrafting.log.info(STRINGS[4] + itemKey);
		// A literal "*:0" entry blocks every item without scanning the list.
		if (blockedEntries.contains("*:0"))
			ret = true;
		else
			for (String entry : blockedEntries) {
				// Entries ending in STRINGS[1] match on material name alone, and the others need
				// the exact key; the scan stops at the first match.
				if (entry.endsWith(STRINGS[1])) {
					ret = (entry.split(":")[0].equals(i.getType().name()));
				} else {
					ret = entry.equals(itemKey);
				}
				if (ret)
					break;
			}
		return ret;
	}
}
