/*
 * Finds the jar or directory that a class was loaded from, and returns its absolute path, parent
 * folder or file name; all three public methods share one lookup that returns null only when UTF-8
 * decoding is unsupported.
 */
package org.velsavan.frame.util.file;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JarUtil {
	/**
	 * 获取Jar包路径(文件路径 or null)
	 *
	 * @return
	 */
	public static String getJarPath(Class clz) {
		File file = getFile(clz);
		if (file == null) {
			return null;
		}
		return file.getAbsolutePath();
	}

	/**
	 * 获取Jar包所在目录(文件夹路径 or null)
	 *
	 * @return
	 */
	public static String getJarDir(Class clz) {
		File file = getFile(clz);
		if (file == null) {
			return null;
		}
		return file.getParent();
	}

	/**
	 * 获取Jar包名(文件名 or null)
	 *
	 * @return
	 */
	public static String getJarName(Class clz) {
		File file = getFile(clz);
		if (file == null) {
			return null;
		}
		return file.getName();
	}

	/**
	 * 获取Jar包文件对象
	 *
	 * @return
	 */
	private static File getFile(Class clz) {
		String path = clz.getProtectionDomain().getCodeSource()
				.getLocation().getFile();
		try {
			// Plus signs are escaped first so URLDecoder keeps them instead of turning them into
			// spaces, e.g. "/opt/my%20app/a+b.jar" decodes to "/opt/my app/a+b.jar".
			path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return new File(path);
	}
}
