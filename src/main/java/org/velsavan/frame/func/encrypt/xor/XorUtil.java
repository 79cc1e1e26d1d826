/*
 * XORs each byte with the key's UTF-8 bytes, cycling the key: byte 5 with a 3-byte key uses key
 * byte 2.
 */
package org.velsavan.frame.func.encrypt.xor;

import org.velsavan.frame.global.Config;

/**
 * 异或编码: 每个字节依次与 key 的字节异或, 编码两次即还原
 */
public class XorUtil {
	public static byte[] xorEncode(String key, byte[] bytes) {
		final byte[] keyBytes = key.getBytes(Config.Charset_UTF8);
		final byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// An empty key makes i % 0 throw ArithmeticException for any non-empty input.
			result[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
		}
		return result;
	}
}
