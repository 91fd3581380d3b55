package com.pelsavio.tmmssandbox.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection helpers for hidden framework members. Fields and methods are looked up in the given
 * class and then up its superclass chain, and made accessible, so private and final fields can be
 * read and written. A null target means a static member. A failure of any kind (class, member or
 * constructor absent, or the call throwing) is logged and gives null, which callers treat as
 * "absent".
 */
public class ReflectionUtils {
	private static final String TAG = "ReflectionUtils";

	public static Object getField(String className, String name, Object target) {
		return getField(forName(className), name, target);
	}

	public static Object getField(Class<?> clazz, String name, Object target) {
		try {
			return findField(clazz, name).get(target);
		} catch (Throwable e) {
			SandboxLogger.logWarning(TAG, "getField " + name + " failed: " + e);
			return null;
		}
	}

	public static void setField(String className, String name, Object target, Object value) {
		setField(forName(className), name, target, value);
	}

	public static void setField(Class<?> clazz, String name, Object target, Object value) {
		try {
			findField(clazz, name).set(target, value);
		} catch (Throwable e) {
			SandboxLogger.logWarning(TAG, "setField " + name + " failed: " + e);
		}
	}

	public static Object invoke(String className, String name, Object target) {
		return invoke(forName(className), name, target, null, null);
	}

	public static Object invoke(Class<?> clazz, String name, Object target) {
		return invoke(clazz, name, target, null, null);
	}

	public static Object invoke(String className, String name, Object target, Object[] args, Class<?>[] types) {
		return invoke(forName(className), name, target, args, types);
	}

	/** Calls a method declared in clazz or a superclass, whatever its access, else a public one. */
	public static Object invoke(Class<?> clazz, String name, Object target, Object[] args, Class<?>[] types) {
		try {
			Method method = null;
			for (Class<?> c = clazz; c != null && method == null; c = c.getSuperclass()) {
				try {
					method = c.getDeclaredMethod(name, types);
				} catch (NoSuchMethodException e) {
				}
			}
			if (method == null) {
				method = clazz.getMethod(name, types);
			}
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Throwable e) {
			SandboxLogger.logWarning(TAG, "invoke " + name + " failed: " + e);
			return null;
		}
	}

	public static Object invokePublic(String className, String name, Object target, Object[] args, Class<?>[] types) {
		return invokePublic(forName(className), name, target, args, types);
	}

	/** Calls a public method of clazz, its superclasses or its interfaces. */
	public static Object invokePublic(Class<?> clazz, String name, Object target, Object[] args, Class<?>[] types) {
		try {
			Method method = clazz.getMethod(name, types);
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Throwable e) {
			SandboxLogger.logWarning(TAG, "invokePublic " + name + " failed: " + e);
			return null;
		}
	}

	public static Object newInstance(Class<?> clazz) {
		return newInstance(clazz, null, null);
	}

	public static Object newInstance(Class<?> clazz, Object[] args, Class<?>[] types) {
		try {
			Constructor<?> constructor = clazz.getDeclaredConstructor(types);
			constructor.setAccessible(true);
			return constructor.newInstance(args);
		} catch (Throwable e) {
			SandboxLogger.logWarning(TAG, "newInstance " + clazz + " failed: " + e);
			return null;
		}
	}

	/** Interfaces of clazz and of its superclasses, each once, nearest first; null for null. */
	public static List<Class<?>> getAllInterfaces(Class<?> clazz) {
		if (clazz == null) {
			return null;
		}
		Set<Class<?>> found = new LinkedHashSet<>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			addInterfaces(c, found);
		}
		return new ArrayList<>(found);
	}

	private static void addInterfaces(Class<?> clazz, Set<Class<?>> found) {
		for (Class<?> i : clazz.getInterfaces()) {
			if (found.add(i)) {
				addInterfaces(i, found);
			}
		}
	}

	private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name + " in " + clazz);
	}

	private static Class<?> forName(String className) {
		try {
			return Class.forName(className);
		} catch (Throwable e) {
			SandboxLogger.logWarning(TAG, "class " + className + " not found: " + e);
			return null;
		}
	}
}
