package com.welvinia.stopcrafting.core;

import java.util.logging.Logger;

/**
 * Settings shared by the plugin's classes; all off at start.
 */
public class Config {
	public static boolean active;
	public static boolean disabled;
	public static boolean debug;
	public static boolean trackSpawnEggs;
	/**
	 * Null until something sets it; set it before anything logs.
	 */
	public static Logger logger;
}
