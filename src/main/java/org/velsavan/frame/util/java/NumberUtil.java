/*
 * Formats a byte count by dividing by 1024 until it is under 1024 or the unit reaches TB.
 */
package org.velsavan.frame.util.java;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字工具
 */
public class NumberUtil {
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

	/**
	 * 字节数转为可读的大小, 如 10485760 -> 10MB, 1536 -> 1.5KB
	 */
	public static String getSizeString(long bytes) {
		BigDecimal size = BigDecimal.valueOf(bytes);
		BigDecimal k = BigDecimal.valueOf(1024);
		int unit = 0;
		while (size.compareTo(k) >= 0 && unit < UNITS.length - 1) {
			// Rounding to two decimals happens at every step; the TB cap means 1024^5 bytes prints
			// 1024TB, and negative counts never divide.
			size = size.divide(k, 2, RoundingMode.HALF_UP);
			unit++;
		}
		return size.stripTrailingZeros().toPlainString() + UNITS[unit];
	}
}
