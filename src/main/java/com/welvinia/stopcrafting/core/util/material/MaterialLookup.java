package com.welvinia.stopcrafting.core.util.material;

import java.util.Locale;

import org.bukkit.Material;

public class MaterialLookup {

	/**
	 * The material that a configured name means, in any case and with spaces for underscores, or null.
	 */
	public static Material findMaterial(final String name) {
		// Locale.ROOT keeps the upper-casing the same on every server locale. Example: " golden
		// apple " gives GOLDEN_APPLE. A null name throws.
		return getMaterial(name.trim().replaceAll("\\s+", "_").toUpperCase(Locale.ROOT));
	}

	/**
	 * The material of exactly that name, or null when this server has none.
	 */
	public static Material getMaterial(final String name) {
		return Material.getMaterial(name);
	}

	/**
	 * The material of the first of the names that this server has, or null.
	 */
	public static Material getMaterial(final String[] names) {
		// The first name the server knows wins, so the order of the names decides.
		for (final String name : names) {
			final Material material = getMaterial(name);
			if (material != null) {
				return material;
			}
		}
		return null;
	}

	public static boolean isSpawnEgg(final Material material) {
		// A null material throws here and in the two methods below.
		return isType(material, "SPAWN_EGG") || material.name().equals("MONSTER_EGG");
	}

	public static boolean isSpawner(final Material material) {
		return material.name().equals("SPAWNER") || material.name().equals("MOB_SPAWNER");
	}

	/**
	 * Whether the material's name holds that word.
	 */
	public static boolean isType(final Material material, final String word) {
		return material.name().contains(word);
	}

	/**
	 * The dye colours in the order of their legacy data values.
	 */
	public enum DyeColorLookup {
		WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
		LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

		public static DyeColorLookup fromData(final short data) {
			// Data outside 0 to 15 throws ArrayIndexOutOfBoundsException; for example 14 gives
			// RED.
			return values()[data];
		}
	}
}
