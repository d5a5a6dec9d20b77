package com.welvinia.stopcrafting.core.util.sound;

import org.bukkit.Sound;

public class SoundRegistry {

	/**
	 * The server's sound of that name, or null when this server has none.
	 */
	public static Sound getSound(final String name) {
		try {
			// The name must match the constant exactly; a null name throws NullPointerException,
			// which is not caught.
			return Sound.valueOf(name);
		} catch (final IllegalArgumentException ex) {
			return null;
		}
	}
}
