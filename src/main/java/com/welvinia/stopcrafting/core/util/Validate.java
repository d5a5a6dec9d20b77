package com.welvinia.stopcrafting.core.util;

public class Validate {

	/**
	 * Throws an IllegalArgumentException with the message when the object is null.
	 */
	public static void notNull(final Object object, final String message) {
		if (object == null) {
			// The message is passed on word for word, so callers and tests can match it.
			throw new IllegalArgumentException(message);
		}
	}
}
