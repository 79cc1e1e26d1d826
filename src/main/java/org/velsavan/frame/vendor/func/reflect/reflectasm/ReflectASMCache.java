/*
 * Caches one ReflectASM MethodAccess per class in a concurrent map, creating it the first time a
 * class is requested; callers may also insert, replace or evict entries.
 */
package org.velsavan.frame.vendor.func.reflect.reflectasm;

import com.esotericsoftware.reflectasm.MethodAccess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectASMCache {
	private static Map<Class, MethodAccess> methodAccessMap = new ConcurrentHashMap<>();

	/**
	 * 获取MethodAccess
	 *
	 * @param clz
	 * @return
	 */
	public static MethodAccess getMethodAccess(Class clz) {
		MethodAccess access = methodAccessMap.get(clz);
		// On a miss, the accessor is generated and stored, so later calls reuse it; keys cannot be
		// null because ConcurrentHashMap rejects them.
		if (access == null) {
			access = MethodAccess.get(clz);
			methodAccessMap.put(clz, access);
		}
		return access;
	}

	/**
	 * 存放MethodAccess
	 *
	 * @param clz
	 * @param access
	 */
	public static void cacheMethodAccess(Class clz, MethodAccess access) {
		// This replaces any existing entry, and later get calls return this accessor.
		methodAccessMap.put(clz, access);
	}

	/**
	 * 移除MethodAccess
	 *
	 * @param clz
	 */
	public static void removeCacheMethodAccess(Class clz) {
		// After removal, the next getMethodAccess call for the class generates a fresh accessor.
		methodAccessMap.remove(clz);
	}

	/**
	 * 移除全部MethodAccess
	 */
	public static void removeAllCacheMethodAccess() {
		methodAccessMap.clear();
	}
}
