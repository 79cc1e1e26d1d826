/*
 * Resolves, by reflection, the first type argument a class gives its direct superclass, falling
 * back to Object.class.
 */
package dc.util.java.generics;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class GenericsUtils {

	/**
	 * 取得类的泛型父类的第一个类型参数, 如 DicCheck extends BaseCheckService&lt;Dic&gt; 得 Dic; 无法确定时返回 Object.class
	 */
	public static Class getSuperClassGenricType(Class clazz) {
		Type type = clazz.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type[] params = ((ParameterizedType) type).getActualTypeArguments();
			// A nested generic argument such as List<String> is a ParameterizedType, not a Class,
			// so it also yields Object.class.
			if (params.length > 0 && params[0] instanceof Class) {
				return (Class) params[0];
			}
		}
		return Object.class;
	}
}
