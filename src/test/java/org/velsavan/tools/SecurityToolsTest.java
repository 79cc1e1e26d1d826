/*
 * Exercises the security command-line tools, both in-process and in child JVMs. runJava starts a
 * main class with this JVM's class path and target/native as the library path. It waits up to 120
 * seconds, stores the exit status in the static exitCode and returns the combined output. The
 * tests cover round trips of encrypted string and client files, refusal of too few arguments, and
 * RSA key files written as one pair. Two more tests cover application start-ups that must fail.
 */
package org.velsavan.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.velsavan.frame.func.encrypt.custom.HySecurityUtil;
import org.velsavan.frame.func.encrypt.md5.Md5Util;
import org.velsavan.frame.util.file.ini.IniFileUtil;
import org.velsavan.frame.vendor.lic.LicenseWriteUtil;
import org.velsavan.modules.login.util.PWUtil;

/**
 * The command-line tools for encrypted files and keys, through the native module's stand-in
 * (stubs/secmodel), and the licence refusal at start.
 */
public class SecurityToolsTest {

	/**
	 * JUnit gives each test a new empty folder. It holds the in-process files and also serves as
	 * the child JVM's working directory.
	 */
	@TempDir
	File tmp;

	private String path(String name) {
		return new File(tmp, name).getPath();
	}

	/** The exit status of the last runJava. */
	static int exitCode;

	/** Runs a main class in its own JVM, in the given folder, and returns what it printed. */
	static String runJava(File dir, String... mainAndArgs) throws Exception {
		// Uses the same Java installation and class path as the running tests, so the child loads
		// the same classes.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + new File("target/native").getAbsolutePath(),
				"-cp", System.getProperty("java.class.path")));
		cmd.addAll(Arrays.asList(mainAndArgs));
		File out = new File(dir, "out.log");
		// stderr is merged into out.log, so error messages appear in the returned text. The log
		// sits in the given folder, and each call overwrites it.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		// On timeout the process is killed before the assertion fails, so no child is left
		// running.
		boolean ended = p.waitFor(120, TimeUnit.SECONDS);
		if (!ended) {
			p.destroyForcibly();
		}
		assertTrue(ended, "still running");
		// Kept in a static field, so it reflects only the latest call; each runJava replaces it.
		exitCode = p.exitValue();
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void stringFileRoundTripAndDamage() throws Exception {
		HySecurityUtil.deal(new String[] {"hy", "string", path("s.cred"), "秘密 text"});
		assertEquals("秘密 text", HySecurityUtil.hyDecryptFile(path("s.cred")));

		byte[] bytes = Files.readAllBytes(new File(path("s.cred")).toPath());
		// Flipping one bit of the written file must make decryption throw instead of returning
		// altered text.
		bytes[20] ^= 1;
		assertThrows(RuntimeException.class, () -> HySecurityUtil.decryptAllInOneBytes(bytes));
	}

	@Test
	void clientFileHoldsTheFrontEndPassword() throws Exception {
		HySecurityUtil.deal(new String[] {"hy", "client", path("c.ini"), "bob", "pw", "true"});
		// Section names are read case-sensitively, so the section must be named exactly Identity.
		LinkedHashMap<String, LinkedHashMap<String, String>> ini = IniFileUtil.read(path("c.ini"), new IniFileUtil.ReadOption().setSectionCaseSensitive(true));
		assertEquals("bob", ini.get("Identity").get("username"));
		// The file stores the password in front-end form, and restorePwFromFront must turn it back
		// into the MD5 of the plain text.
		assertEquals(Md5Util.getMD5("pw"), PWUtil.restorePwFromFront(HySecurityUtil.hyDecryptFile_clientFile(path("c.ini"))));
	}

	@Test
	void toolsRefuseTooFewArguments() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captures System.out so the error lines printed by both tools can be counted; the finally
		// block restores it even if a call throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			HySecurityUtil.deal(new String[] {"hy", "string"});
			LicenseWriteUtil.deal(new String[] {"lic"});
		} finally {
			System.setOut(old);
		}
		// split with limit -1 keeps trailing empty parts, so the number of parts minus one is how
		// often the message appears. Two calls must give two occurrences.
		assertEquals(2, out.toString("UTF-8").split("ERR_SYS03001:运行参数有误！", -1).length - 1);
	}

	@Test
	void rsaToolWritesKeysOfOnePair() throws Exception {
		// The child runs with tmp as its working directory, so the relative file names are written
		// into tmp.
		runJava(tmp, "org.velsavan.frame.func.encrypt.rsa.RsaUtil", "writePukPrk", "a.puk", "a.prk");
		KeyFactory kf = KeyFactory.getInstance("RSA");
		RSAPublicKey puk = (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(new File(tmp, "a.puk").toPath())));
		RSAPrivateCrtKey prk = (RSAPrivateCrtKey) kf.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(new File(tmp, "a.prk").toPath())));
		// An equal modulus shows the two files hold the public and private halves of one key pair.
		assertEquals(puk.getModulus(), prk.getModulus());

		// Separate writePuk and writePrk calls only have to produce files that parse as X.509 and
		// PKCS#8; generatePublic and generatePrivate throw otherwise.
		runJava(tmp, "org.velsavan.frame.func.encrypt.rsa.RsaUtil", "writePuk", "b.puk");
		runJava(tmp, "org.velsavan.frame.func.encrypt.rsa.RsaUtil", "writePrk", "b.prk");
		kf.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(new File(tmp, "b.puk").toPath())));
		kf.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(new File(tmp, "b.prk").toPath())));
	}

	@Test
	void serverWithoutLicenceRefusesToStart() throws Exception {
		// Port 0 lets the server bind any free port; the output must contain the ERR_SYS00901
		// start-up error.
		String out = runJava(tmp, "org.velsavan.SecurityApplication", "--server.port=0",
				"--spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/security_test?createDatabaseIfNotExist=true");
		assertTrue(out.contains("ERR_SYS00901:授权验证失败！"), out);
	}

	@Test
	void serverWithAMissingKeyFileStopsWithFailure() throws Exception {
		// EncPWD@ names a relative file that does not exist in tmp. The application must report
		// that reference and exit with status 1.
		String out = runJava(tmp, "org.velsavan.SecurityApplication", "--server.port=0",
				"--spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/security_test?createDatabaseIfNotExist=true",
				"--spring.datasource.password=EncPWD@missing.cred");
		assertTrue(out.contains("文件存在问题：EncPWD@missing.cred"), out);
		assertEquals(1, exitCode);
	}
}
