package dc.util.java.convert;

import java.nio.ByteBuffer;

import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 类型转换工具
 */
public class ConvertTypeUtil {

	/**
	 * 将值转换为目标类型, 如 "12" 或 Integer 转为 int 字段所需的值
	 */
	public static Object convert(Object value, Class type) {
		// Uses Spring's shared DefaultConversionService, so converters registered on another
		// ConversionService are not used here.
		return DefaultConversionService.getSharedInstance().convert(value, type);
	}

	/** int 转为 4 字节 (高位在前) */
	public static byte[] intToByteArray(int value) {
		// ByteBuffer is big-endian by default, so 1 becomes {0, 0, 0, 1} and 256 becomes {0, 0, 1,
		// 0}.
		return ByteBuffer.allocate(4).putInt(value).array();
	}

	/** 4 字节 (高位在前) 转为 int */
	public static int byteArrayToInt(byte[] bytes) {
		// Reads only the first four bytes. A shorter array throws BufferUnderflowException.
		return ByteBuffer.wrap(bytes).getInt();
	}
}
