package org.velsavan.frame.base.deal;

/**
 * cmd运行处理接口类
 */
public interface ICmdDeal {

	/**
	 * 处理cmd执行的工作
	 * @param args 外界传入的参数
	 * @return 是否成功
	 * @throws Exception 抛出异常
	 */
	boolean deal(String[] args) throws Exception;
	
}
