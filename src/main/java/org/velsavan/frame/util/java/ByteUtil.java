/*
 * Concatenates the byte arrays of a list, in list order, into one new array; e.g. {1,2} and {3}
 * give {1,2,3}. An IOException is logged and yields null.
 */
package org.velsavan.frame.util.java;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ByteUtil {
	private static final Logger log = LoggerFactory.getLogger(ByteUtil.class);

	public static byte[] mergerBytes(List<byte[]> list) {
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			for (int i = 0; i < list.size(); i++) {
				out.write(list.get(i));
			}
			return out.toByteArray();
		} catch (IOException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
}
