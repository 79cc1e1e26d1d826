/*
 * Keeps a key-value map per thread. The ThreadLocal is static, so every instance works on the same
 * map for the calling thread, created empty on first use.
 */
package org.velsavan.frame.func.databus;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程本地DataBus
 *
 */
public class ThreadDatabus 
{
	
	private static ThreadLocal<Map<String, Object>> dbMap = ThreadLocal.withInitial(HashMap::new);
	
	public Object get(String key) {
		if(dbMap.get() != null) {
			return dbMap.get().get(key);
		}
		return null;
	}
	
	public void set(String key, Object value) {
		if(dbMap.get() != null) {
			dbMap.get().put(key, value);
		}
	}
	
	public void remove(String key) {
		if(dbMap.get() != null) {
			dbMap.get().remove(key);
		}
	}
	
	/**
	 * Clears only the current thread's map; values on reused threads stay until removed or reset.
	 */
	public void reset() {
		if(dbMap.get() != null) {
			dbMap.get().clear();
		}
	}
	
	@Override
	public String toString() {
		return "ThreadDatabus()";
	}
}
