package org.velsavan.modules.microservice;

/**
 * WEB功能服务接口<br>
 */
public interface IMicroComponentService {

	/**
	 * 根据clientId取得类型
	 * @param clientId
	 * @return
	 */
	public String getTypeByClientId(String clientId);

}
