/*
 * Tests ItemStackUtils with the plugin enabled on a new StandInServer: item names and lore, data
 * values on coloured materials, display names, tool damage and breaking, the unbreakable bonus,
 * spawn eggs and spawners, and the spawn-egg counter. Lore text is wrapped by word at 30 chars,
 * and a line break always starts a new line. Several helpers fall back to plain values where the
 * server internals give no answer.
 */
package com.welvinia.stopcrafting.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.welvinia.stopcrafting.core.Config;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_16_R3.StandInPlayer;
import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The item helpers, called on the stand-in server as another plugin would call them. */
class ItemStackUtilsTest {
    @TempDir
    File folder;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder);
        server.enablePlugin();
    }

    @Test
    void namedItemsGetTheirTitleAndWrappedLore() {
        ItemStack item = ItemStackUtils.createNamedItem(Material.STONE, "Rock",
                "a stone that is far too long for one line of lore\nsecond");
        assertEquals("Rock", item.getItemMeta().getDisplayName());
        // "a stone that is far too long" is 28 chars, and adding " for" would make 32, past the
        // 30-char limit, so the line breaks there.
        assertEquals(List.of("a stone that is far too long", "for one line of lore", "second"),
                item.getItemMeta().getLore());
        assertEquals(List.of("one", "two"),
                ItemStackUtils.createNamedItem(Material.STONE, "", List.of("one", "two")).getItemMeta().getLore());

        // An empty name is ignored, appended lore goes at the end, and the pattern replaces only
        // the line it matches.
        ItemStackUtils.setDisplayName(item, "");
        ItemStackUtils.appendLore(item, "third");
        ItemStackUtils.replaceLoreMatching(item, "^for", "replaced");
        ItemMeta meta = item.getItemMeta();
        assertEquals("Rock", meta.getDisplayName(), "an empty name leaves the old one");
        assertEquals(List.of("a stone that is far too long", "replaced", "second", "third"), meta.getLore());

        List<String> lore = new ArrayList<>();
        // The blank line between x and y gives no lore line here, while TextWrapper.wrap would
        // keep it as the bare prefix "- ".
        ItemStackUtils.addWrappedLines(lore, "- ", "x\n\ny");
        assertEquals(List.of("- x", "- y"), lore);
    }

    @Test
    void theDataValuePicksTheColourOfAColouredMaterial() {
        // Data value 14 is RED in the legacy dye order, so white wool becomes red wool; a material
        // without colours keeps the value as its durability.
        ItemStack wool = ItemStackUtils.createItemStack(Material.WHITE_WOOL, 2, (short) 14);
        assertEquals(Material.RED_WOOL, wool.getType());
        assertEquals(2, wool.getAmount());
        assertEquals(3, ItemStackUtils.createItemStack(Material.STONE, 1, (short) 3).getDurability());
        // The byte argument is stored as the legacy MaterialData value.
        assertEquals(5, ItemStackUtils.createItemStack(Material.STONE, 1, (short) 0, (byte) 5).getData().getData());
    }

    @Test
    void displayNamesFallBackToTheMaterialWithoutServerInternals() {
        // The data suffix is dropped and the name upper-cased; without a tag from the server
        // internals, the NBT string is empty.
        assertEquals("GOLDEN_APPLE", ItemStackUtils.resolveDisplayName("golden_apple:1"));
        assertEquals("STONE", ItemStackUtils.getDisplayName(new ItemStack(Material.STONE), true));
        assertEquals("", ItemStackUtils.toNbtString(new ItemStack(Material.STONE)));
    }

    @Test
    void aToolAtItsMaximumDurabilityBreaks() {
        assertTrue(ItemStackUtils.isTool(new ItemStack(Material.WOODEN_PICKAXE)));
        assertFalse(ItemStackUtils.isTool(new ItemStack(Material.STICK)));
        assertFalse(ItemStackUtils.isTool(null));

        StandInPlayer player = server.getPlayer("steve", "world");
        ItemStack pickaxe = new ItemStack(Material.WOODEN_PICKAXE, 1, (short) 50);
        player.getInventory().setItem(0, pickaxe);
        // Durability 50 plus 5 damage gives 55, below the breaking point, so the stack stays in
        // slot 0.
        ItemStackUtils.damageItem(player, pickaxe, 5);
        assertEquals(55, pickaxe.getDurability());
        assertEquals(pickaxe, player.getInventory().getItem(0));

        // Four more makes 59, the wooden pickaxe's maximum, so it breaks: the slot is emptied, the
        // stack turns to air and the break sound plays.
        ItemStackUtils.damageItem(player, pickaxe, 4);
        assertNull(player.getInventory().getItem(0));
        assertEquals(Material.AIR, pickaxe.getType());
        assertEquals(List.of(Sound.ENTITY_ITEM_BREAK), player.getSoundsHeard());

        ItemStack stick = new ItemStack(Material.STICK);
        player.getInventory().setItem(1, stick);
        // isTool is false for a stick, so no breaking is checked, however high the damage.
        ItemStackUtils.damageItem(player, stick, 100);
        assertEquals(stick, player.getInventory().getItem(1), "a non-tool is only damaged");
    }

    @Test
    void anUnbreakableItemGetsNoDurabilityLoss() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // An ordinary item gives a bonus of 1, an unbreakable one 0.
        assertEquals(1, ItemStackUtils.getDurabilityBonus(sword));
        ItemMeta meta = sword.getItemMeta();
        meta.setUnbreakable(true);
        sword.setItemMeta(meta);
        assertEquals(0, ItemStackUtils.getDurabilityBonus(sword));
    }

    @Test
    void spawnEggsAndSpawnersKnowTheirEntity() {
        assertEquals(Material.PIG_SPAWN_EGG, ItemStackUtils.createSpawnEgg(EntityType.PIG).getType());
        // A null entity type still yields the pig egg, while the overload that takes a name and
        // lore refuses null.
        assertEquals(Material.PIG_SPAWN_EGG, ItemStackUtils.createSpawnEgg(null).getType());

        // Giving a name and lore makes a spawner, not an egg, and the entity type is read back
        // from it.
        ItemStack spawner = ItemStackUtils.createSpawnEgg(EntityType.CREEPER, "Creeper spawner", List.of("boom"));
        assertEquals(Material.SPAWNER, spawner.getType());
        assertEquals("Creeper spawner", spawner.getItemMeta().getDisplayName());
        assertEquals(EntityType.CREEPER, ItemStackUtils.getSpawnedEntityType(spawner));

        // The mooshroom egg maps to MUSHROOM_COW, whose name differs from the material's, and the
        // two-word cave spider name also resolves.
        assertEquals(EntityType.MUSHROOM_COW,
                ItemStackUtils.getSpawnedEntityType(new ItemStack(Material.MOOSHROOM_SPAWN_EGG)));
        assertEquals(EntityType.CAVE_SPIDER,
                ItemStackUtils.getSpawnedEntityType(new ItemStack(Material.CAVE_SPIDER_SPAWN_EGG)));
        assertNull(ItemStackUtils.getSpawnedEntityType(new ItemStack(Material.STONE)));
        assertThrows(IllegalArgumentException.class, () -> ItemStackUtils.createSpawnEgg(null, "x", List.of()));
    }

    @Test
    void trackedSpawnEggsAreCountedAndTrackingStaysOn() {
        // Both statics are shared with other tests, so the flag is set back in finally.
        Config.trackSpawnEggs = true;
        ItemStackUtils.spawnEggCount = 0;
        try {
            ItemStackUtils.createSpawnEgg(EntityType.CREEPER, "x", List.of());
            ItemStackUtils.createSpawnEgg(EntityType.PIG);
            ItemStackUtils.createSpawnEgg(EntityType.PIG);
            assertTrue(Config.trackSpawnEggs);
            // One spawner and two eggs each raise the counter, and tracking stays on.
            assertEquals(3, ItemStackUtils.spawnEggCount);
        } finally {
            Config.trackSpawnEggs = false;
        }
    }
}
