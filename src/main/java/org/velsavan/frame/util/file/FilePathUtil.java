/*
 * Resolves the filesystem path of the classpath root by looking up resource "/" and taking the
 * path part of its URI; if either step throws, the exception is ignored and the initial value is
 * returned.
 */
package org.velsavan.frame.util.file;

/**
 * 文件路径相关工具
 *
 */
public class FilePathUtil {
	/**
	 * 获取classpath的绝对路径
	 * 也就是将classpath声明为根目录，返回作为classpath的文件IO路径
	 *
	 * @return
	 */
	public static String getClassesFilePath() {
		String filePath = "";
		try {
			filePath = FilePathUtil.class.getResource("/").toURI().getPath();
		} catch (Exception e) {
		}
		return filePath;
	}

}
