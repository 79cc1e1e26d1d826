/*
 * Encrypts a message with Jasypt under a password and encrypts that password with RSA, then
 * reverses both steps on decryption. The two methods read Keys differently: encrypt expects the
 * plain Jasypt password, while decrypt expects the RSA-encrypted one taken from an EncryptResult.
 * Both log any exception and return null instead of throwing.
 */
package org.velsavan.frame.func.encrypt.rsa_jasypt;

import java.security.Key;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.func.encrypt.jasypt.JasyptUtil;
import org.velsavan.frame.func.encrypt.rsa.RsaUtil;
import org.velsavan.frame.global.Config;

/**
 * 混合加密
 * 简单解释一下原理，假如我们要把 “一个测试数据” 给 B 用户，而这个测试也有巨大的秘密，
 * 那么我们可以结合 对称加密(Jasypt) 和 非对称加密(RSA)。
 * 通过对称加密(Jasypt) 对 “一个测试数据” 加密，然后再对Jasypt的密码使用非对称加密(RSA)。
 * 通过以上的混合加密，最后拿着密文和首先通过RSA加密的秘密密码，去给到B用户。
 * B用户使用通过RSA解密出来的Jasypt的密码，从而再解密密文，戳破秘密。
 */
public class RsaJasyptUtil {
	private final static Logger log = LoggerFactory.getLogger(RsaJasyptUtil.class);

	/**
	 * 混合加密：先用Jasypt加密，Jasypt密码再用RSA加密
	 * @param keys RSA密钥及Jasypt密码
	 * @param msg 要加密的信息
	 * @return
	 */
	public static EncryptResult encrypt(final Keys keys, final String msg) {
		final String password = keys.getPassword();
		try {
			// RSA加密过后的Jasypt密码
			String encryptedPassword = RsaUtil.encryptStr(password.getBytes(Config.Charset_UTF8), keys.getKey());
			// To decrypt, pass this result's password as Keys.password, together with the key that
			// undoes this RSA encryption, and its msg as the msg argument.
			return new EncryptResult()
					.setMsg(JasyptUtil.simpEncrypt(keys.getPassword(), msg))
					.setPassword(encryptedPassword)
			;
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 先RSA解密Jasypt的密码，然后Jasypt解密
	 * @param keys RSA密钥及RSA加密过的Jasypt密码
	 * @param msg 要解密的信息
	 * @return
	 */
	public static String decrypt(final Keys keys, final String msg) {
		try {
			// RSA解密过后的Jasypt密码
			String password = new String(RsaUtil.decryptStr(keys.getPassword(), keys.getKey()), Config.Charset_UTF8);
			// The decrypted password bytes are read as UTF-8, the same encoding encrypt used, so a
			// non-ASCII password survives the round trip.
			return JasyptUtil.simpDecrypt(password, msg);
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}


	@Accessors(chain = true)
	@Getter
	@Setter
	public static class Keys {
		private Key key;
		private String password;
	}

	@Accessors(chain = true)
	@Getter
	@Setter
	@ToString
	public static class EncryptResult {
		private String msg;
		private String password;
	}
}
