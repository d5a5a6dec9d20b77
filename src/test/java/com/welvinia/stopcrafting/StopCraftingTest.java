/*
 * Runs the plugin end to end: each test gets a new StandInServer with the plugin enabled, issues
 * commands as text and checks the lines the server returns or logs. The craft command names a
 * player, a world, an item and any permissions; the stopcrafting command reloads or toggles debug.
 * Config edits go through writeConfig, then a reload or a newly enabled plugin. The static debug
 * flag is reset after each test because it outlives the plugin instance.
 */
package com.welvinia.stopcrafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's jobs, run on the stand-in server as an admin and a player would. */
class StopCraftingTest {
    /**
     * What a blocked TNT craft returns under the config written on enable: the click is cancelled
     * and the player is told the blocked message.
     */
    private static final List<String> BLOCKED_TNT = List.of("cancelled", "steve was told: You may not craft TNT.");

    @TempDir
    File folder;
    StandInServer server;
    StopCrafting plugin;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder);
        plugin = (StopCrafting) server.enablePlugin();
    }

    /**
     * StopCrafting.debug is static, so a test that turns it on would leak into the next one
     * without this reset.
     */
    @AfterEach
    void resetDebug() {
        StopCrafting.debug = false;
    }

    private File config() {
        return new File(folder, "plugins/StopCrafting/config.yml");
    }

    /**
     * Overwrites config.yml with the given blocked list and click priority, the disabled world
     * creative and two custom messages; it takes effect only after a reload or a new enable.
     */
    private void writeConfig(String blocked, String priority) throws IOException {
        Files.writeString(config().toPath(), "blocked-items: [" + blocked + "]\ndisabled-worlds: [creative]\n"
                + "event-priorities:\n  InventoryClickEvent: " + priority + "\n"
                + "messages:\n  blocked: 'No %item% here'\n  reloaded: Reloaded\n");
    }

    /**
     * Crafts as steve; the permissions are joined with spaces, so with none the command ends in a
     * space.
     */
    private List<String> craft(String item, String... permissions) {
        return server.command("craft steve world " + item + " " + String.join(" ", permissions));
    }

    @Test
    void enableWritesTheDefaultConfigAndLogsTheNormalisedEntries() {
        assertTrue(config().isFile());
        List<String> log = server.getLog();
        // The TNT entry is logged with data 0 and the sword entry with the * wildcard.
        assertTrue(log.contains("[INFO] Blocking crafting of: TNT:0"), log.toString());
        assertTrue(log.contains("[INFO] Blocking crafting of: DIAMOND_SWORD:*"), log.toString());
        assertTrue(log.contains("[INFO] [StopCrafting] StopCrafting version 1.0 is enabled."), log.toString());
    }

    @Test
    void aListedItemIsCancelledAndNamedAnUnlistedOneIsAllowed() {
        assertEquals(BLOCKED_TNT, craft("TNT"));
        assertEquals(List.of("allowed"), craft("STONE"));
    }

    @Test
    void eachEntryFormBlocksWhatItSays() throws IOException {
        assertEquals("cancelled", craft("TNT:0").get(0));
        // An entry without a data value blocks data 0 only, so TNT:1 is let through.
        assertEquals("allowed", craft("TNT:1").get(0), "an entry without data means data 0");
        assertEquals("cancelled", craft("GOLDEN_APPLE:1").get(0));
        assertEquals("allowed", craft("GOLDEN_APPLE:0").get(0));
        // The sword entry carries *, so any data value is blocked.
        assertEquals("cancelled", craft("DIAMOND_SWORD:7").get(0));

        // '*' as the only entry blocks every item, and the custom blocked message replaces the
        // default one.
        writeConfig("'*'", "MONITOR");
        server.command("stopcrafting reload");
        assertEquals(List.of("cancelled", "steve was told: No STONE here"), craft("STONE"));
    }

    @Test
    void bypassPermissionsAndDisabledWorldsLetPlayersThrough() {
        // A general bypass, or one ending in the crafted item's name, lets the craft through; a
        // bypass for another item does not.
        assertEquals(List.of("allowed"), craft("TNT", "stopcrafting.bypass"));
        assertEquals(List.of("allowed"), craft("TNT", "stopcrafting.bypass.TNT"));
        assertEquals(BLOCKED_TNT, craft("TNT", "stopcrafting.bypass.STONE"));
        // creative is a disabled world, so nothing is checked there.
        assertEquals(List.of("allowed"), server.command("craft steve creative TNT"));
    }

    @Test
    void onlyTheResultSlotOfACraftingGridCounts() {
        StandInPlayer steve = server.getPlayer("steve", "world");
        // Slot 0 is the result slot of both grids; slot 1 and the outside-window slot -999 are not
        // checked.
        assertTrue(server.craft(steve, InventoryType.CRAFTING, new ItemStack(Material.TNT), 0).isCancelled());
        assertFalse(server.craft(steve, InventoryType.WORKBENCH, new ItemStack(Material.TNT), 1).isCancelled());
        assertFalse(server.craft(steve, InventoryType.WORKBENCH, new ItemStack(Material.TNT), -999).isCancelled());
        server.getLog().clear();
        // A null result is passed over before anything is logged, as the empty log shows.
        assertFalse(server.craft(steve, InventoryType.WORKBENCH, null, 0).isCancelled());
        assertEquals(List.of(), server.getLog(), "an empty result slot is passed over");
    }

    @Test
    void reloadAppliesTheEditedConfigAtOnce() throws IOException {
        writeConfig("stone", "MONITOR");
        assertEquals(List.of("Reloaded"), server.command("stopcrafting reload"));
        assertEquals(List.of("cancelled", "steve was told: No STONE here"), craft("STONE"),
                "one listener only: the old one is unregistered");
        // TNT was blocked before the reload and is allowed now, so the old list is replaced, not
        // merged.
        assertEquals(List.of("allowed"), craft("TNT"));
    }

    @Test
    void debugLogsEachClickedResultUntilTurnedOff() {
        // The command toggles the flag and reports its new state.
        assertEquals(List.of("StopCrafting debug is now on."), server.command("stopcrafting debug"));
        craft("STONE");
        // With debug on, each clicked result is logged twice: as the stack and as its material
        // name.
        assertTrue(server.getLog().contains("[INFO] Clicked item: ItemStack{STONE x 1}"), server.getLog().toString());
        assertTrue(server.getLog().contains("[INFO] Item id: STONE"));

        assertEquals(List.of("StopCrafting debug is now off."), server.command("stopcrafting debug"));
        server.getLog().clear();
        craft("STONE");
        // Once debug is off again, a craft writes nothing to the log.
        assertEquals(List.of(), server.getLog());
    }

    @Test
    void theConfiguredPriorityDecidesWhetherAnEarlierCancelIsSeen() throws IOException {
        Listener canceller = new Listener() { };
        // This listener, at NORMAL, cancels every click.
        server.registerEvent(InventoryClickEvent.class, canceller, EventPriority.NORMAL,
                (listener, event) -> ((InventoryClickEvent) event).setCancelled(true), plugin, false);
        // At MONITOR the plugin runs after the canceller and skips the already-cancelled click, so
        // no message is sent.
        assertEquals(List.of("cancelled"), craft("TNT"), "at MONITOR the plugin skips a cancelled click");

        writeConfig("tnt", "LOWEST");
        server.command("stopcrafting reload");
        // At LOWEST the plugin runs before the canceller, so it still blocks TNT and tells the
        // player.
        assertEquals(List.of("cancelled", "steve was told: No TNT here"), craft("TNT"));
    }

    @Test
    void aPriorityThatIsNoPriorityNameIsSkipped() throws Exception {
        // A new server enables the plugin on the edited file; the unknown priority name is
        // dropped, leaving the map empty, yet TNT is still blocked.
        writeConfig("tnt", "SOMETIMES");
        server = new StandInServer(folder);
        plugin = (StopCrafting) server.enablePlugin();
        assertTrue(plugin.config.getPriorities().isEmpty());
        assertEquals(List.of("cancelled", "steve was told: No TNT here"), craft("TNT"));
    }

    @Test
    void stopLogsTheDisabledLine() {
        // Disabling logs the version line with the plugin prefix.
        server.disablePlugin();
        assertTrue(server.getLog().contains("[INFO] [StopCrafting] StopCrafting version 1.0 is disabled."));
    }

    @Test
    void noOrAnUnknownArgumentShowsTheUsage() {
        // No argument or an unknown one makes the command return false, and the server answers
        // with the usage line.
        assertEquals(List.of("/stopcrafting <reload|debug>"), server.command("stopcrafting"));
        assertEquals(List.of("/stopcrafting <reload|debug>"), server.command("stopcrafting fly"));
    }
}
