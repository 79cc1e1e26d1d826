package org.velsavan.security.browser.custom.customlogin;

import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;
import org.velsavan.security.browser.custom.customlogin.dic.LoginType;
import org.velsavan.security.custom.login.domain.model.LoginUser;

public interface ICustomLogin {
	/**
	 * 配置不需要拦截的uri <br>
	 * key 为拦截的路径，与Login里面HttpSecurity拦截的路径一致(HttpSecurity的antMatchers(HttpMethod.POST,"/login/**").anonymous()) <br>
	 * 
	 *  value 为该路径对应的loginType（与supportsLoginType方法返回的值一致）<br>
	 *  
	 * @return Map
	 */
	public Map<String, String> supportsLoginUrl();
	/**
	 * 支持的登入方式
	 * @return
	 */
	public LoginType supportsLoginType();

	/**
	 * 返回所有需要参数值
	 * 
	 * @return
	 */
	public List<String> getParameters();

	/**
	 * 返回需要验证的文件表单项
	 * 
	 * @return
	 */
	public List<String> getFiles();

	/**
	 * 根据customAuthenticationToken提供的参数及文件正确返回对应的用户 即LoginUser 可以通过 username从数据库查找
	 * 
	 * @param paramMap
	 * @param fileMap
	 * @return
	 */
	public LoginUser getPrincipal(Map<String, String> paramMap, Map<String, MultipartFile> fileMap);

	/**
	 * 返回customAuthenticationToken为正确的信息
	 * @throws CustomLoginAuthenticationServiceException 
	 */
	public CustomLoginAuthentication authenticate(CustomLoginAuthenticationToken authentication)
			throws CustomLoginAuthenticationServiceException;
}
