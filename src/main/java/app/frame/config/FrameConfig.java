/*
 * Holds module-name constants, each equal to the text after its Module_ prefix.
 */
package app.frame.config;

public class FrameConfig {
	public static final String Module_权限管理 = "权限管理";
    public static final String Module_测试_最佳实践 = "测试_最佳实践";

}
