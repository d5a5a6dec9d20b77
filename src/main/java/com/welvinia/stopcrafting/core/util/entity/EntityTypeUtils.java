/*
 * Checks an entity type before use and refuses null with an IllegalArgumentException.
 */
package com.welvinia.stopcrafting.core.util.entity;

import com.welvinia.stopcrafting.core.util.Validate;

import org.bukkit.entity.EntityType;

public class EntityTypeUtils {

	public static void validate(final EntityType entityType) {
		Validate.notNull(entityType, "The entity type cannot be null");
	}
}
