/*
 * Defines a store of event priorities keyed by name, the same names PriorityKey carries, each
 * method returning a map.
 */
package com.welvinia.stopcrafting.events;

import java.util.Map;

import org.bukkit.event.EventPriority;

public interface PriorityRegistry {

  public Map<String, EventPriority> getPriorities();

  public Map<String, EventPriority> putPriority(final String key,
      final EventPriority priority);

  public Map<String, EventPriority> getPriority(final String key);

}
