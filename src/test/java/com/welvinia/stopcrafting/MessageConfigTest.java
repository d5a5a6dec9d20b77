/*
 * Tests the message helpers of MessageConfig, taken from the config field of the plugin that a new
 * StandInServer enables before each test. Each test drives the helpers through a player that the
 * server creates, then checks what the helpers returned or what the player received, as messages
 * or sounds. Together they pin colour translation, fallback to defaults, placeholder replacement,
 * string-list reading, permission colours, the priority map and the delayed welcome message.
 */
package com.welvinia.stopcrafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_16_R3.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.event.EventPriority;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.welvinia.stopcrafting.messages.MessageConfig;

/** The message helpers, on the config object of the running plugin. */
class MessageConfigTest {
    @TempDir
    File folder;
    StandInServer server;
    MessageConfig messages;
    StandInPlayer player;

    @BeforeEach
    void start() throws Exception {
        // A new server in the JUnit temporary folder for each test, so every test starts from the
        // config the plugin writes on enable.
        server = new StandInServer(folder);
        messages = ((StopCrafting) server.enablePlugin()).config;
        player = server.getPlayer("steve", "world");
    }

    @Test
    void messagesAreColouredAndFallBackToTheirDefaults() {
        assertEquals("\u00a7cYou may not craft %item%.", messages.getMessage("blocked"));
        // An unknown key gives the fixed missing-message line, while getMessageOrDefault and
        // lookupMessage colour and return the given default instead.
        assertEquals("\u00a7cThis message is missing.", messages.getMessage("nothing"));
        assertEquals("\u00a7adefault", messages.getMessageOrDefault("nothing", "&adefault"));
        // An empty default counts as none, so lookupMessage answers with its own no-text line.
        assertEquals("No text is set for this message.", messages.lookupMessage("nothing", ""));
        assertEquals("\u00a7bdefault", messages.lookupMessage("nothing", "&bdefault"));
    }

    @Test
    void sentMessagesHaveTheirPlaceholdersReplaced() {
        // The argument without '=' is passed over without error, and %item% in the blocked message
        // becomes STONE.
        messages.sendMessage(player, "blocked", "%item%=STONE", "no separator");
        // Neither this call nor the next sends anything for the unknown key, though getMessage
        // gives the missing-message line for it.
        messages.sendFormattedMessage(player, "nothing", "", "%item%=STONE");
        messages.sendMessage(player, "nothing");
        // sendNonEmptyMessage drops the empty string, so only the blocked line and hello reach the
        // player.
        MessageConfig.sendNonEmptyMessage(player, "");
        MessageConfig.sendNonEmptyMessage(player, "hello");
        assertEquals(List.of("\u00a7cYou may not craft STONE.", "hello"), player.takeMessages());
    }

    @Test
    void stringListsAreReadFromAListASingleStringOrTheDefault() {
        // An inline YAML document with one list value and one plain string value.
        YamlConfiguration section = YamlConfiguration.loadConfiguration(
                new StringReader("list: ['&aone', two]\nsingle: '&bthree'\n"));
        assertEquals(List.of("&aone", "two"), MessageConfig.readStringList(section, "list"));
        // A single string is read as a one-item list.
        assertEquals(List.of("&bthree"), MessageConfig.readStringList(section, "single"));
        assertEquals(List.of("four"), MessageConfig.readStringList(section, "none", "four"));
        // An absent key with no default gives an empty list, not null.
        assertEquals(List.of(), MessageConfig.readStringList(section, "none"));
        // Only the coloured readers turn & codes into section-sign codes; readStringList keeps
        // them as written.
        assertEquals(List.of("\u00a7aone", "two"), MessageConfig.readColoredStringList(section, "list"));
        assertEquals("\u00a7bthree", MessageConfig.getColoredString(section, "single", null));
        assertEquals("\u00a77five", MessageConfig.getColoredString(section, "none", "&7five"));
        assertNull(MessageConfig.getColoredString(section, "none", null));
    }

    @Test
    void thePermissionColourShowsWhetherTheSenderHoldsIt() {
        player.setPermissions(List.of("stopcrafting.bypass"));
        // The asked name differs from the held one only in case and still counts as held.
        assertEquals(ChatColor.AQUA, messages.getPermissionColor(player, "StopCrafting.Bypass"));
        assertEquals(ChatColor.GRAY, messages.getPermissionColor(player, "stopcrafting.admin"));
        // After the setters the answers swap, so getPermissionColor uses the colours set last.
        messages.setGrantedColor(ChatColor.GRAY);
        messages.setDeniedColor(ChatColor.AQUA);
        assertEquals(ChatColor.GRAY, messages.getPermissionColor(player, "stopcrafting.bypass"));
        assertEquals(ChatColor.AQUA, messages.getPermissionColor(player, "stopcrafting.admin"));
    }

    @Test
    void prioritiesAreKeptByNameAndNullsRefused() {
        // InventoryClickEvent at MONITOR comes from the config written on enable, so it stands
        // beside the added entry.
        Map<String, EventPriority> expected = Map.of("InventoryClickEvent", EventPriority.MONITOR, "Test", EventPriority.HIGH);
        // putPriority answers with the whole map after the put.
        assertEquals(expected, messages.putPriority("Test", EventPriority.HIGH));
        assertEquals(expected, messages.getPriorities());
        // Each null argument is refused with an IllegalArgumentException whose message names it.
        assertEquals("Priority name must not be null",
                assertThrows(IllegalArgumentException.class, () -> messages.putPriority(null, EventPriority.LOW)).getMessage());
        assertEquals("Event priority must not be null",
                assertThrows(IllegalArgumentException.class, () -> messages.putPriority("Test", null)).getMessage());
        assertEquals("Priority key must not be null.",
                assertThrows(IllegalArgumentException.class, () -> messages.getPriority(null)).getMessage());
    }

    @Test
    void theDelayedMessagePlaysItsSoundAndSendsTheDefaultNews() {
        // With a delay of 2 ticks, nothing has arrived after the first tick; after the second, the
        // level-up sound and both welcome lines have.
        messages.sendDelayedMessage(player, 2);
        server.tick();
        assertTrue(player.takeMessages().isEmpty());
        server.tick();
        assertEquals(List.of(Sound.ENTITY_PLAYER_LEVELUP), player.getSoundsHeard());
        assertEquals(List.of("\u00a76Welcome!", "\u00a77Some items cannot be crafted here."), player.takeMessages());
    }
}
