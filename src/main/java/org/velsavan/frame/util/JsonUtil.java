/*
 * Converts between objects and JSON with one shared Jackson ObjectMapper, turning Jackson's
 * checked exceptions into IllegalArgumentException so callers need no try blocks.
 */
package org.velsavan.frame.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 转换工具
 */
public class JsonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	public static String obj2Json(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * TypeReference carries generic element types, e.g. List<Map<String, Object>>, that a plain
	 * Class cannot.
	 */
	public static <T> T json2Obj(TypeReference<T> type, String json) {
		try {
			return mapper.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
