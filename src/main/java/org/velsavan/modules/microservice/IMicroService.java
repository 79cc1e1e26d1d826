package org.velsavan.modules.microservice;

/**
 * WEB功能服务接口<br>
 */
public interface IMicroService {

	/**
	 * 取得clientId
	 * 
	 * @return
	 */
	public String getClientId();

	/**
	 * 取得client秘钥
	 * 
	 * @return
	 */
	public String getClientSecret();

}
