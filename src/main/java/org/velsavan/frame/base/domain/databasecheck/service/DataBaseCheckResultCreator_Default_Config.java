/*
 * Registers a fallback result creator that is used only when no other IDataBaseCheckResultCreator
 * bean exists. Its getMsg renders the message list as JSON or as List.toString, depending on a
 * global switch. Its getResult wraps that text in a failed OutResult carrying a fixed error code.
 */
package org.velsavan.frame.base.domain.databasecheck.service;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.velsavan.frame.base.domain.obj.OutResult;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.util.JsonUtil;

@Configuration
public class DataBaseCheckResultCreator_Default_Config {

	/**
	 * 如果没有IDataBaseCheckResultCreator的类，则注入默认的出错结果
	 * @return
	 */
	@Bean
    @ConditionalOnMissingBean(IDataBaseCheckResultCreator.class)
	public IDataBaseCheckResultCreator baseCheckResultCreator() {
		
		return new IDataBaseCheckResultCreator<OutResult>() {

			@Override
			public String getMsg(final List list) {
				// The switch is read on each call, so changing it takes effect without rebuilding
				// the bean.
				if(Global.ap.getOnOff().isBeanValidationMsg_Json()) {
					return JsonUtil.obj2Json(list);
				}

				// For example, the list ["Name:must not be null"] becomes "[Name:must not be
				// null]".
				return list.toString();
			}

			@Override
			public OutResult getResult(final List list) {
				final OutResult or = new OutResult();
				or.setSuccess(false);
				or.setErrorCode("ERR_SYS00007");
				// getResult reuses getMsg, so both always render the list in the same format.
				or.setMsg(this.getMsg(list));
				return or;
			}
		};
		
	}

}
