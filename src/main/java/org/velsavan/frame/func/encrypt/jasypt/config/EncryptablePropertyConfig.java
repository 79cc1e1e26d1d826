/*
 * Registers a property resolver that rewrites configuration values by prefix before Spring uses
 * them. Values tagged EncFile@, EncUser@ or EncPWD@ are read through HySecurityUtil.hyDecryptFile,
 * PUK@ values are replaced by the Base64 of a file's bytes, and ENC(...) values go to an optional
 * Jasypt encryptor bean. A failure on any file-based prefix logs the error and halts the JVM,
 * while untagged values pass through unchanged.
 */
package org.velsavan.frame.func.encrypt.jasypt.config;

import com.ulisesbocchio.jasyptspringboot.EncryptablePropertyResolver;

import java.io.File;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jasypt.encryption.StringEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.velsavan.frame.func.encrypt.custom.HySecurityUtil;
import org.velsavan.frame.global.Config;

/**
 * 使用jasypt-spring-boot提供的扩展点EncryptablePropertyResolver来实现配置文件的加解密。
 * 实现EncryptablePropertyResolver接口，resolvePropertyValue针对properties值进行解析，入参value是配置文件的原始值。可以由此对一些加密配置进行定制，解密返回。
 */
@Configuration
class EncryptablePropertyConfig {
	private static final Logger log = LoggerFactory.getLogger(EncryptablePropertyConfig.class);

	/**
	 * Optional: when no bean of this name exists the field stays null, and ENC(...) values are
	 * then returned untouched.
	 */
	@Autowired(required = false)
	@Qualifier("lazyJasyptStringEncryptor")
	private StringEncryptor encryptorBean;

	@Bean(name = "encryptablePropertyResolver")
	public EncryptablePropertyResolver encryptablePropertyResolver() {
		return new EncryptionPropertyResolver();
	}

	class EncryptionPropertyResolver implements EncryptablePropertyResolver {
		@Override
		public String resolvePropertyValue(String value) {
			if (StringUtils.isBlank(value)) {
				return value;
			}
			if (value.startsWith("EncFile@")) {
				try {
					return resolveDESValue(value.substring("EncFile@".length()));
				} catch (Exception e) {
					log.error("文件存在问题：" + value,e);
					// halt ends the process at once without running shutdown hooks; the return
					// below only satisfies the compiler.
					Runtime.getRuntime().halt(1);
					return value;
				}
			} else if (value.startsWith("PUK@")) {
				try {
					byte[] bytes = readFile(value.substring("PUK@".length()));
					// The file's raw bytes are returned Base64-encoded, not decrypted.
					return new String(Base64.encodeBase64(bytes), Config.Charset_UTF8);
				} catch (IOException e) {
					log.error("文件存在问题：" + value,e);
					Runtime.getRuntime().halt(1);
					return value;
				}
			} else if (value.startsWith("EncUser@")) {
				try {
					String str = resolveDESValue(value.substring("EncUser@".length()));
					// Fields in the decrypted text are separated by character 0x1F; for "u", 0x1F,
					// "p" this returns "u", while EncPWD@ takes "p". Text without a second field
					// makes EncPWD@ throw and halt.
					return str.split(String.valueOf('\u001f'))[0];
				} catch (Exception e) {
					log.error("文件存在问题：" + value,e);
					Runtime.getRuntime().halt(1);
					return value;
				}
			} else if (value.startsWith("EncPWD@")) {
				try {
					String str = resolveDESValue(value.substring("EncPWD@".length()));
					return str.split(String.valueOf('\u001f'))[1];
				} catch (Exception e) {
					log.error("文件存在问题：" + value,e);
					Runtime.getRuntime().halt(1);
					return value;
				}
			} else if (value.startsWith("ENC(")){
			  //第三方组件
              if (null != encryptorBean) {
                  // Drops the "ENC(" prefix and the last character, so "ENC(abc)" decrypts "abc".
                  String str = value.substring("ENC(".length(), value.length() - 1);
                  return encryptorBean.decrypt(str);
              }
		  }
			return value;
		}

		private String resolveDESValue(String value) throws Exception {
			return HySecurityUtil.hyDecryptFile(value);
		}

		private byte[] readFile(String url) throws IOException {
			return FileUtils.readFileToByteArray(new File(url));
		}
	}
}
