/*
 * Checks that encrypted and file-referenced settings reach the application as plain values.
 * settings() runs as the Spring context is built. It creates a database account, writes
 * credential, string and key files with HySecurityUtil and Files, encrypts one value with
 * JasyptUtil, and registers properties that point at those files and values. The single test
 * confirms that the database connection runs as that account and that AppProperty holds the
 * decoded values.
 */
package org.velsavan.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.velsavan.frame.func.encrypt.custom.HySecurityUtil;
import org.velsavan.frame.func.encrypt.jasypt.JasyptUtil;
import org.velsavan.frame.global.AppProperty;
import org.velsavan.http.HttpTestBase;

/**
 * Settings given as EncFile@, EncUser@, EncPWD@, PUK@ and ENC(...): the program sees the plain
 * values, and the datasource user and password from one encrypted file connect to MariaDB.
 */
public class EncryptedSettingsTest extends HttpTestBase {

	/**
	 * A relative path under target, resolved against the working directory; each run overwrites
	 * the files in it.
	 */
	static final File DIR = new File("target/enc-settings");

	@DynamicPropertySource
	static void settings(DynamicPropertyRegistry registry) throws Exception {
		// mkdirs creates the folder when absent and does nothing when it already exists.
		DIR.mkdirs();
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/?user=root"); Statement st = c.createStatement()) {
			st.execute("create database if not exists security_test");
			st.execute("create user if not exists 'sec_enc'@'127.0.0.1' identified by 'enc-pw'");
			st.execute("grant all on security_test.* to 'sec_enc'@'127.0.0.1'");
		}
		// One file holds both the user and the password; EncUser@ and EncPWD@ below both read this
		// same file.
		HySecurityUtil.deal(new String[] {"hy", "userpassword", DIR + "/db.cred", "sec_enc", "enc-pw"});
		HySecurityUtil.deal(new String[] {"hy", "string", DIR + "/app.cred", "应用口令"});
		// PUK@ reads raw bytes from the file, and the test expects them back Base64-encoded:
		// {1,2,3,4} becomes "AQIDBA==".
		Files.write(new File(DIR, "key.puk").toPath(), new byte[] {1, 2, 3, 4});
		// The jasypt.encryptor settings registered below decrypt the ENC(...) value using the same
		// password that is given here.
		String enc = JasyptUtil.simpEncrypt("jpw", "jasypt-plain");
		registry.add("spring.datasource.username", () -> "EncUser@" + DIR + "/db.cred");
		registry.add("spring.datasource.password", () -> "EncPWD@" + DIR + "/db.cred");
		registry.add("app.password", () -> "EncFile@" + DIR + "/app.cred");
		registry.add("app.security.keyStoreOpt.puk", () -> "PUK@" + DIR + "/key.puk");
		registry.add("app.config.map.secret", () -> "ENC(" + enc + ")");
		registry.add("jasypt.encryptor.password", () -> "jpw");
		registry.add("jasypt.encryptor.algorithm", () -> "PBEWithMD5AndDES");
		registry.add("jasypt.encryptor.iv-generator-classname", () -> "org.jasypt.iv.NoIvGenerator");
	}

	@Autowired
	private AppProperty ap;

	@Test
	void programSeesPlainValues() {
		// current_user() returns user@host, so this shows the connection used the decrypted
		// username and password.
		assertEquals("sec_enc@127.0.0.1", jdbc.queryForObject("select current_user()", String.class));
		assertEquals("应用口令", ap.getPassword());
		assertEquals(Base64.getEncoder().encodeToString(new byte[] {1, 2, 3, 4}), ap.getSecurity().getKeyStoreOpt().getPuk());
		assertEquals("jasypt-plain", ap.getConfig().getMap().get("secret"));
	}
}
