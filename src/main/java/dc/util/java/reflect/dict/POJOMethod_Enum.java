package dc.util.java.reflect.dict;

/**   
 * <p>Title: POJOMethod_Enum.java</p>  
 * <p>Description:POJO 的方法枚举类</p>
 *
 */
public enum POJOMethod_Enum {
	/**
	 * The two accessor kinds a POJO method can be, with names kept lowercase to match the accessor
	 * prefixes.
	 */
	get,set;
	
}
