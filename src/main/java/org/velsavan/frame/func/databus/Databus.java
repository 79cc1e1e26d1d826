package org.velsavan.frame.func.databus;

import java.util.Map;

/**
 * 数据总线: 检核链中传递数据, 由 DatabusPool 借出与归还
 */
public class Databus {

	private final Map<String, Object> map;

	public Databus(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * Because set removes keys on null, null here means the key is absent.
	 */
	public Object get(String key) {
		return map.get(key);
	}

	/**
	 * 值为 null 时移除该键 (底层 map 不接受 null 值)
	 */
	public void set(String key, Object value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}

	public void reset() {
		map.clear();
	}

	@Override
	public String toString() {
		return "Databus(" + map + ")";
	}
}
