package com.welvinia.stopcrafting;

import com.welvinia.stopcrafting.events.PriorityKey;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class CraftListener implements Listener {
	private StopCrafting plugin;
	
	CraftListener(StopCrafting plugin){
		this.plugin = plugin;
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	@PriorityKey(name="InventoryClickEvent")
	public void onInventoryClick (InventoryClickEvent event) {
		
		Player p = (Player) event.getWhoClicked();
		// Check for permission and if world enabled.
		if (!p.hasPermission(messages[4]) && plugin.config.isWorldEnabled(p.getWorld())){
			
			// If inventory is null abort processing.
			Inventory clickedInventory = event.getClickedInventory();
			if (clickedInventory == null) return;
			
			// Only allow CRAFTING or WORKBENCH inventories.
			if (clickedInventory.getType() == InventoryType.CRAFTING
					|| clickedInventory.getType() == InventoryType.WORKBENCH) {
							
				// Only care about slots where the raw slot == converted slot.
				int slot = event.getRawSlot();
				if (slot == event.getView().convertSlot(slot)) {
					// Only the result slot 0.
					if (slot == 0){ 
						ItemStack item = event.getCurrentItem();
						// An empty result slot holds no item.
						if (item == null) return;
						// Debug output to help locate the correct item id.
						if (StopCrafting.debug){
							StopCrafting.log.info(messages[1] + item);
							StopCrafting.log.info(messages[5] + plugin.config.getItemId(item));
						}
						
						// Only interfere if item is in list of to-be-blocked items.
						if (plugin.config.isBlocked(item)){
							
							// If have permission for specific item do nothing, otherwise cancel click 
							String itemPermission = messages[0] + plugin.config.getItemId(item);
							if (p.hasPermission(itemPermission)){
								return;
							}
							event.setCancelled(true);
							
							// Advise player that item is blocked.
							p.sendMessage(plugin.config.getMessage(messages[3]).replace(messages[2], item.getType().name()));
						}
					}
				}
			}
		}

	}

	private static final String[] messages;
    // Decodes the packed, XOR-obfuscated message strings.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "$+\032NF~i1+\034PB\"j./\024MV\"\016\0243\034]Nilw6\001[H6(\006r6\001[H)\00753\032]Nil";
        int packedLength = packed.length();
        char segmentLength = '\u0014';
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
                        key = 87;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 62;
                        break;
                    case 4:
                        key = 37;
                        break;
                    case 5:
                        key = 12;
                        break;
                    default:
                        key = 8;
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
            packed = "$+\032NF~i1+\034PB\"j./\024MV\011\036+\020S\005elm\177";
            packedLength = packed.length();
            segmentLength = '\u0013';
            pos = -1;
            lastPart = true;
        }
        messages = decoded;
    }
}
