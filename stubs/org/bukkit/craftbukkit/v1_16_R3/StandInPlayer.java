// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.PlayerInventory;

/** A player: the world it stands in, the permissions it holds, what it was told and what it heard. */
public final class StandInPlayer implements Player {
    private final PlayerInventory inventory = new StandInInventory(InventoryType.PLAYER);
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Sound> soundsHeard = new ArrayList<>();
    private World world;

    StandInPlayer(World world) {
        this.world = world;
    }

    void moveTo(World world) {
        this.world = world;
    }

    /** Replaces the player's permissions; like the server's, they are matched in any case. */
    public void setPermissions(Collection<String> names) {
        permissions.clear();
        for (String name : names) {
            permissions.add(name.toLowerCase(Locale.ROOT));
        }
    }

    /** What the player was told since the last call. */
    public List<String> takeMessages() {
        List<String> told = new ArrayList<>(messages);
        messages.clear();
        return told;
    }

    public List<Sound> getSoundsHeard() {
        return soundsHeard;
    }

    @Override
    public boolean hasPermission(String name) {
        // Only names set here are held; the server also grants unset ones by their default, often
        // to operators.
        return permissions.contains(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public void sendMessage(String... lines) {
        for (String line : lines) {
            sendMessage(line);
        }
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        soundsHeard.add(sound);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }
}
