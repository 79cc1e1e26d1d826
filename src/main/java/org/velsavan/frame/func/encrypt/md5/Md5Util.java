/*
 * Returns lowercase hexadecimal MD5 digests of a string or byte array through Commons Codec;
 * string input is hashed as its UTF-8 bytes.
 */
package org.velsavan.frame.func.encrypt.md5;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Md5Util {
	private static final Logger log = LoggerFactory.getLogger(Md5Util.class);

	/**
	 * 字符串摘要
	 * 
	 * @param str
	 * @return 十六进制MD5字符串
	 */
	public static String getMD5(String str) {
		return DigestUtils.md5Hex(str);
	}

	public static String getMD5(byte[] bytes) {
		return DigestUtils.md5Hex(bytes);
	}

}
