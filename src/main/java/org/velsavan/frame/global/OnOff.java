package org.velsavan.frame.global;

/**
 * 全局开关: 仓库保存时的默认检核
 */
public class OnOff {
	/** 保存时默认进行领域检核 */
	public static boolean DomainCheck = true;
	/** 保存时默认进行所有者检核 */
	public static boolean OwnerCheck = true;
}
