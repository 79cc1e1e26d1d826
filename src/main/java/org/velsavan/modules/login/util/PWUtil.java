/*
 * Scrambles, encodes and restores password strings according to the configured login password
 * level. dealPw hides a value among 20 random letters and restorePw takes it back out.
 * encodePwToDB also hashes with MD5, and with SHA-256 at level2, while level2 adds Jasypt
 * encryption keyed by the user id. encodePwFrontToDB and restorePwFromDB undo each other for the
 * same level, and any other level leaves values unchanged.
 */
package org.velsavan.modules.login.util;

import org.apache.commons.lang3.RandomStringUtils;
import org.velsavan.frame.func.encrypt.jasypt.JasyptUtil;
import org.velsavan.frame.func.encrypt.md5.Md5Util;
import org.velsavan.frame.func.encrypt.sha256.SHA256Utils;
import org.velsavan.frame.global.Global;

/**
 *
 * 记述:密码处理<br>
 */
public class PWUtil {

	/**
	 * Undoes dealPw by joining three slices: the 2 chars before the last 4, then positions 5 to 7,
	 * then position 15 up to length minus 10. Input shorter than 25 chars makes substring throw.
	 */
	private static String restorePw(String pw) {

		StringBuffer sb = new StringBuffer();

		sb.append(pw.substring(pw.length() - 6, pw.length() - 4)).append(pw.substring(5, 8)).append(pw.substring(15, pw.length() - 10));

		return sb.toString();
	}

	/**
	 * 从数据库中取得密码复原处理
	 * 
	 * @param id
	 * @param pw
	 * @return
	 */
	public static String restorePwFromDB(String id, String pw) {

		switch (Global.ap.getSecurity().getLoginPasswordLevel()) {
		case "level1":
			pw = restorePw(pw);

			break;
		case "level2":
			pw = restorePw(pw);
			pw = JasyptUtil.simpDecrypt(id, pw);
			break;

		default:
			break;
		}

		return pw;
	}

	/**
	 * 从前端取得pw复原处理
	 * 
	 * @param pw
	 * @return
	 */
	public static String restorePwFromFront(String pw) {

		return restorePw(pw);

	}

	/**
	 * 把前端的pw转成db登录用密码
	 * 
	 * @param id
	 * @param pw
	 * @return
	 */
	public static String transformFront2DB(String id, String pw) {

		pw = restorePwFromFront(pw);

		return encodePwFrontToDB(id, pw);
	}

	/**
	 * 密码处理
	 * 
	 * @param pw
	 * @return
	 */
	public static String dealPw(String pw) {

		// The result is 20 letters longer than pw, laid out as 5 random, pw[2..5), 7 random, pw
		// from 5 on, 4 random, pw[0..2), 4 random. For example, "abcdefg" gives 27 chars. pw needs
		// at least 5 chars.
		String randomStr = RandomStringUtils.randomAlphabetic(20);

		StringBuffer sb = new StringBuffer();

		sb.append(randomStr.substring(0, 5)).append(pw.substring(2, 5)).append(randomStr.substring(5, 12))
				.append(pw.substring(5)).append(randomStr.substring(12, 16)).append(pw.substring(0, 2))
				.append(randomStr.substring(16));

		return sb.toString();

	}

	/**
	 * md5加密，只用于前端简单密码的加密用
	 * 
	 * @param pwStr
	 * @return
	 */
	public static String encodePw_Md5(String pwStr) {

		String pw = Md5Util.getMD5(pwStr);

		return dealPw(pw);

	}

	/**
	 * 密码加密(数据库保存用)
	 * 
	 * @param id
	 * @param pwStr
	 * @return
	 */
	public static String encodePwToDB(String id, String pwStr) {

		return encodePwToDB(id, pwStr, Global.ap.getSecurity().getLoginPasswordLevel());

	}

	/**
	 * 密码加密(数据库保存用)
	 * 
	 * @param id
	 * @param pwStr
	 * @param passwordLevel
	 * @return
	 */
	public static String encodePwToDB(String id, String pwStr, String passwordLevel) {

		String pw = pwStr;

		switch (passwordLevel) {
		case "level1":
			pw = Md5Util.getMD5(pw);
			pw = dealPw(pw);

			break;
		case "level2":
			pw = Md5Util.getMD5(pw);

			pw = SHA256Utils.sign(pw.getBytes());

			// This last step follows the global level read inside encodePwFrontToDB, not the
			// passwordLevel argument.
			pw = encodePwFrontToDB(id, pw);

			break;

		default:
			break;
		}

		return pw;
	}

	/**
	 * 密码加密(数据库保存用)
	 * 
	 * @param id
	 * @param pw
	 * @return
	 */
	public static String encodePwFrontToDB(String id, String pw) {

		switch (Global.ap.getSecurity().getLoginPasswordLevel()) {
		case "level1":
			pw = dealPw(pw);

			break;
		case "level2":

			pw = JasyptUtil.simpEncrypt(id, pw);

			pw = dealPw(pw);

			break;

		default:
			break;
		}

		return pw;
	}

}
