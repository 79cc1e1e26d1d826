/*
 * Holds the UTF-8 charset used when strings are turned into bytes, as in XorUtil.
 */
package org.velsavan.frame.global;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 全局常量
 */
public class Config {
	public static final Charset Charset_UTF8 = StandardCharsets.UTF_8;
}
