package com.welvinia.stopcrafting.core.util.nbt;

import com.welvinia.stopcrafting.reflect.player.PlayerReflection;

import org.bukkit.inventory.ItemStack;

/**
 * Reads and writes an item's NBT tag through the server internals. Where the server has none, reads give
 * false or null and writes leave the item as it was.
 */
public class ItemTagUtils {

	private static Class<?> getCraftItemStackClass() throws ClassNotFoundException {
		return PlayerReflection.getCraftBukkitClass("inventory.CraftItemStack");
	}

	private static Object asNmsCopy(final ItemStack item) throws ReflectiveOperationException {
		// asNMSCopy is static, so it is invoked with a null target.
		return PlayerReflection.getMethod(getCraftItemStackClass(), "asNMSCopy", new Class[]{ItemStack.class}).invoke(null, item);
	}

	private static Object getTag(final ItemStack item) throws ReflectiveOperationException {
		return PlayerReflection.invokeMethod(asNmsCopy(item), "getTag", new Object[0]);
	}

	/**
	 * What the tag's method of that name answers for the key; false without a tag.
	 */
	private static boolean askTag(final ItemStack item, final String method, final String key) {
		try {
			final Object tag = getTag(item);
			// Any reflective failure, such as a server without the method, also gives false.
			return tag != null && (Boolean) PlayerReflection.invokeMethod(tag, method, new Object[]{key});
		} catch (final ReflectiveOperationException ex) {
			return false;
		}
	}

	public static boolean hasTag(final ItemStack item, final String key) {
		return askTag(item, "hasKey", key);
	}

	public static boolean getBoolean(final ItemStack item, final String key) {
		return askTag(item, "getBoolean", key);
	}

	/**
	 * The string under the key in the compound that stands under the first key, or null.
	 */
	public static String getString(final ItemStack item, final String compoundKey, final String key) {
		try {
			final Object tag = getTag(item);
			if (tag == null) {
				return null;
			}
			// The compound is looked up by name on the tag's runtime class, as are all calls
			// through invokeMethod.
			final Object compound = PlayerReflection.invokeMethod(tag, "getCompound", new Object[]{compoundKey});
			return (String) PlayerReflection.invokeMethod(compound, "getString", new Object[]{key});
		} catch (final ReflectiveOperationException ex) {
			// Any reflective failure gives null, the same as an item without a tag.
			return null;
		}
	}

	/**
	 * A copy of the item with the string set under the key in the compound under the first key.
	 */
	public static ItemStack setString(final ItemStack item, final String compoundKey, final String key, final String value) {
		try {
			final Object nmsItem = asNmsCopy(item);
			// getOrCreateTag, so an item without a tag still gets the string written.
			final Object tag = PlayerReflection.invokeMethod(nmsItem, "getOrCreateTag", new Object[0]);
			final Object compound = PlayerReflection.invokeMethod(tag, "getCompound", new Object[]{compoundKey});
			PlayerReflection.invokeMethod(compound, "setString", new Object[]{key, value});
			// The compound is set back under its key, so the written string ends up in the tag.
			PlayerReflection.invokeMethod(tag, "set", new Object[]{compoundKey, compound});
			// asBukkitCopy is looked up by the runtime class of the internal item and called
			// statically.
			return (ItemStack) PlayerReflection.getMethod(getCraftItemStackClass(), "asBukkitCopy", new Class[]{nmsItem.getClass()}).invoke(null, nmsItem);
		} catch (final ReflectiveOperationException ex) {
			// On any reflective failure the passed item comes back as it was.
			return item;
		}
	}
}
