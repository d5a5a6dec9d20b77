// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
    World getWorld();

    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
