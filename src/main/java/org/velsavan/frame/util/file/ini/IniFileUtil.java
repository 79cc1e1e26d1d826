/*
 * Reads and writes INI files as ordered section-to-key-to-value maps, using ini4j for parsing and
 * storing. Each read or write is configured by a chainable option object that sets the charset,
 * append or overwrite mode, escaping, and whether section and key names are lowercased on read.
 */
package org.velsavan.frame.util.file.ini;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import org.apache.commons.io.FileUtils;
import org.ini4j.Ini;

public class IniFileUtil {
	/**
	 * 写数据到ini文件（默认覆盖原数据）
	 *
	 * @param filePath ini文件路径
	 * @param datas    待写入数据
	 * @throws IOException
	 */
	public static void write(String filePath, LinkedHashMap<String, LinkedHashMap<String, String>> datas) throws IOException {
		write(filePath, datas, new WriteOption());
	}

	/**
	 * 写数据到ini文件
	 *
	 * @param filePath ini文件路径
	 * @param datas    待写入数据
	 * @param option   操作参数
	 * @throws IOException
	 */
	public static void write(String filePath, LinkedHashMap<String, LinkedHashMap<String, String>> datas, WriteOption option) throws IOException {
		File file = new File(filePath);
		// touch creates the file, and any missing parent folders, so the following load does not
		// fail on a new path.
		FileUtils.touch(file);
		Ini ini = new Ini();
		// The escape flag applies to both the load of existing content and the final store.
		ini.getConfig().setEscape(option.isEscape);
		ini.getConfig().setFileEncoding(Charset.forName(option.getCharset()));
		ini.load(file);
		// Existing content is loaded first and then cleared unless appending; in append mode a key
		// that is already present gets the new value.
		if (!option.isAppend) {
			ini.clear();
		}
		datas.forEach((sectionName, section) -> {
			section.forEach((key, value) -> {
				// Null values are written as empty strings.
				ini.put(sectionName, key, value == null ? "" : value);
			});
		});
		// store rewrites the whole file with the merged content in the configured charset.
		ini.store(file);
	}

	/**
	 * 读取ini文件数据
	 *
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public static LinkedHashMap<String, LinkedHashMap<String, String>> read(String url) throws IOException {
		return read(url, new ReadOption());
	}

	/**
	 * 读取ini文件数据
	 *
	 * @param url
	 * @param option 操作参数
	 * @return
	 * @throws IOException
	 */
	public static LinkedHashMap<String, LinkedHashMap<String, String>> read(String url, ReadOption option) throws IOException {
		LinkedHashMap<String, LinkedHashMap<String, String>> returnMap = new LinkedHashMap<>();
		Ini ini = new Ini();
		ini.getConfig().setFileEncoding(Charset.forName(option.getCharset()));
		ini.load(new File(url));
		ini.forEach((name, section) -> {
			section.forEach((key, value) -> {
				// With case folding on, names that differ only in case land in one map, and a
				// later key overwrites an earlier one; e.g. [Main] a=1 and [main] A=2 give main →
				// {a=2}.
				String sectionName = option.isSectionCaseSensitive ? name : name.toLowerCase();
				String keyName = option.isKeyCaseSensitive ? key : key.toLowerCase();

				returnMap.computeIfAbsent(sectionName, sec -> new LinkedHashMap<>());
				returnMap.get(sectionName).put(keyName, value);
			});
		});
		return returnMap;
	}

	/**
	 * 写ini文件参数
	 */
	public static class WriteOption {
		/**
		 * ini文件编码方式 {默认UTF-8}
		 */
		private String charset = "UTF-8";

		/**
		 * 是否在ini文件上追加（默认覆盖写ini文件）{默认fasle:否}
		 */
		private boolean isAppend = false;

		/**
		 * Key和Value的转义字符出现“\”,需要配置为true {默认fasle：不转义}
		 */
		private boolean isEscape = false;

		public String getCharset() {
			return charset;
		}

		public boolean isAppend() {
			return isAppend;
		}

		public boolean isEscape() {
			return isEscape;
		}

		public WriteOption setCharset(String charset) {
			this.charset = charset;
			return this;
		}

		public WriteOption setAppend(boolean append) {
			isAppend = append;
			return this;
		}

		public WriteOption setEscape(boolean escape) {
			isEscape = escape;
			return this;
		}
	}

	/**
	 * 读取ini文件参数
	 */
	public static class ReadOption {
		/**
		 * ini文件编码方式 {默认UTF-8}
		 */
		private String charset = "UTF-8";

		/**
		 * 是否区分Section大小写 {默认fasle:否}
		 */
		private boolean isSectionCaseSensitive = false;

		/**
		 * 是否区分Key大小写 {默认fasle:否}
		 */
		private boolean isKeyCaseSensitive = false;

		public String getCharset() {
			return charset;
		}

		public boolean isSectionCaseSensitive() {
			return isSectionCaseSensitive;
		}

		public boolean isKeyCaseSensitive() {
			return isKeyCaseSensitive;
		}

		public ReadOption setCharset(String charset) {
			this.charset = charset;
			return this;
		}

		public ReadOption setSectionCaseSensitive(boolean sectionCaseSensitive) {
			isSectionCaseSensitive = sectionCaseSensitive;
			return this;
		}

		public ReadOption setKeyCaseSensitive(boolean keyCaseSensitive) {
			isKeyCaseSensitive = keyCaseSensitive;
			return this;
		}
	}

	/**
	 * Reads test.ini as GBK, keeping section case but lowercasing keys, then overwrites the same
	 * file with that result, also in GBK.
	 */
	public static void main(String[] args) throws Exception {
		String fileName = "test.ini";

		LinkedHashMap<String, LinkedHashMap<String, String>> datas = read(fileName, new ReadOption().setCharset("GBK").setKeyCaseSensitive(false).setSectionCaseSensitive(true));

		write(fileName, datas, new WriteOption().setCharset("GBK"));
	}
}
