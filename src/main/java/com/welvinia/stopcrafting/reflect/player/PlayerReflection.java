package com.welvinia.stopcrafting.reflect.player;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;

public class PlayerReflection {

	/**
	 * The server's version package, such as v1_16_R3, taken from the running server's class.
	 */
	private static String getVersion() {
		final String name = Bukkit.getServer().getClass().getPackage().getName();
		// Example: the package org.bukkit.craftbukkit.v1_16_R3 gives v1_16_R3. It is read again on
		// every call.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static Class<?> getCraftBukkitClass(final String name) throws ClassNotFoundException {
		// Throws ClassNotFoundException when the server's classes are not in that versioned
		// package.
		return Class.forName("org.bukkit.craftbukkit." + getVersion() + "." + name);
	}

	public static Class<?> getNmsClass(final String name) throws ClassNotFoundException {
		return Class.forName("net.minecraft.server." + getVersion() + "." + name);
	}

	public static Method getMethod(final Class<?> cls, final String name, final Class<?>[] parameterTypes) throws NoSuchMethodException {
		// Public methods only, inherited ones included; the parameter types must match exactly.
		return cls.getMethod(name, parameterTypes);
	}

	/**
	 * The declared field of that name, made accessible when asked, or null when the class has none.
	 */
	public static Field getField(final Class<?> cls, final String name, final boolean accessible) {
		try {
			// Sees this class's own fields, private ones included, but no inherited field.
			final Field field = cls.getDeclaredField(name);
			if (accessible) {
				field.setAccessible(true);
			}
			return field;
		} catch (final NoSuchFieldException ex) {
			return null;
		}
	}

	public static Constructor<?> getConstructor(final Class<?> cls, final Class<?>[] parameterTypes) throws NoSuchMethodException {
		// Public constructors only, with exactly these parameter types.
		return cls.getConstructor(parameterTypes);
	}

	/**
	 * Calls the object's public method of that name that takes as many arguments as are given.
	 */
	public static Object invokeMethod(final Object target, final String name, final Object[] args) throws ReflectiveOperationException {
		// The first match wins without checking argument types, and getMethods returns methods in
		// no fixed order. Overloads with the same count are therefore ambiguous, and a type
		// mismatch throws IllegalArgumentException.
		for (final Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(target.getClass().getName() + "." + name);
	}
}
