package org.velsavan.frame.func.encrypt.sha256;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sha256 摘要签名验签工具
 */
public class SHA256Utils {
	private final static Logger log = LoggerFactory.getLogger(SHA256Utils.class);

	/**
	 * sha256 生成签名字符串
	 * @param bytes
	 *            需签名的信息
	 * @return
	 */
	public static String sign(byte[] bytes) {
		// Returns 64 lowercase hex characters for any input, including an empty array.
		return DigestUtils.sha256Hex(bytes);
	}

	/**
	 * sha256 验证 签名字符串
	 * @param sign
	 *            签名字符串
	 * @param bytes
	 *            需验签的信息
	 */
	public static boolean verify(String sign,byte[] bytes) {
		String mysign = DigestUtils.sha256Hex(bytes);
		// The comparison is case-sensitive, so an uppercase hex signature of the same data fails;
		// a null sign returns false.
		if (mysign.equals(sign)) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		log.info(sign("aaa".getBytes()));

	}
}
