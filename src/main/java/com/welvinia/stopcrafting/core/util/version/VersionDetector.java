package com.welvinia.stopcrafting.core.util.version;

import org.bukkit.Bukkit;

public class VersionDetector {

	/**
	 * Whether the server's Minecraft version (such as 1.16.5 in 1.16.5-R0.1-SNAPSHOT) is at least major.minor.
	 */
	public static boolean isAtLeast(final int major, final int minor) {
		// Example: 1.16.5-R0.1-SNAPSHOT gives parts 1, 16 and 5; isAtLeast(1, 13) is then true.
		final String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
		final int serverMajor = Integer.parseInt(parts[0]);
		// A version without a minor part counts as minor 0.
		final int serverMinor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		return serverMajor > major || (serverMajor == major && serverMinor >= minor);
	}
}
