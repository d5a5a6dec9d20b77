// Server stand-in (stubs/): a plain replacement for the Bukkit API, written from what the plugin calls; not the real server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.StandInItemMeta;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * Unlike Bukkit's ItemStack, this stub overrides neither equals nor hashCode, so two stacks match
 * only when they are the same object.
 */
public class ItemStack {
    private Material type;
    private final int amount;
    private short durability;
    private final Byte data;
    private ItemMeta meta;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this(type, amount, damage, null);
    }

    public ItemStack(Material type, int amount, short damage, Byte data) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        this.durability = damage;
        this.data = data;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /** The legacy data value: the one given, else the damage value. */
    public MaterialData getData() {
        return new MaterialData(data != null ? data : (byte) durability);
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the item's meta; changes count once it is set back. */
    public ItemMeta getItemMeta() {
        return meta != null ? ((StandInItemMeta) meta).clone() : StandInItemMeta.forType(type);
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : ((StandInItemMeta) meta).clone();
        // Always true here, unlike Bukkit, which returns false when the meta does not fit the
        // material.
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public boolean containsEnchantment(Enchantment enchantment) {
        return enchantments.containsKey(enchantment);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (durability != 0 ? ", damage " + durability : "") + "}";
    }
}
