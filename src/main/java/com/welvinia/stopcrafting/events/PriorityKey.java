package com.welvinia.stopcrafting.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Key for an event priority stored in a registry.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PriorityKey {
  String name() default "";
}
