/*
 * Builds Jasypt text encryptors keyed by a password and wraps the basic variant in one-call
 * encrypt and decrypt helpers. Both helpers call getEncryptor anew on each use, so no encryptor
 * state is shared between calls.
 */
package org.velsavan.frame.func.encrypt.jasypt;

import org.jasypt.util.text.BasicTextEncryptor;
import org.jasypt.util.text.StrongTextEncryptor;
import org.jasypt.util.text.TextEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jasypt加密工具类
 */
public class JasyptUtil {
	private static final Logger log = LoggerFactory.getLogger(JasyptUtil.class);

	/**
	 * 按类型创建并设置好密码的加密器，类型未知时返回null
	 * 
	 * @param type
	 * @param password
	 * @return
	 */
	public static TextEncryptor getEncryptor(Type type, String password) {
		// Stays null when type is null, since only the two enum values are matched.
		TextEncryptor encryptor = null;
		if (Type.basic == type) {
			encryptor = new BasicTextEncryptor();
			((BasicTextEncryptor) encryptor).setPassword(password);
		} else if (Type.strong == type) {
			encryptor = new StrongTextEncryptor();
			((StrongTextEncryptor) encryptor).setPassword(password);
		}
		return encryptor;
	}

	/**
	 * Always uses the basic encryptor, so text encrypted here must be decrypted with simpDecrypt
	 * or a basic encryptor set to the same password.
	 */
	public static String simpEncrypt(String password, String msg) {
		TextEncryptor encryptor = getEncryptor(Type.basic, password);
		return encryptor.encrypt(msg);
	}

	public static String simpDecrypt(String password, String msg) {
		TextEncryptor encryptor = getEncryptor(Type.basic, password);
		return encryptor.decrypt(msg);
	}

	public static enum Type {
		basic, strong
	}
}
