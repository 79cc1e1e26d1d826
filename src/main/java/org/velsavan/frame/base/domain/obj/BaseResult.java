/*
 * Holds the two success flags shared by every result type here. Both start as true, so a result
 * counts as successful until a setter clears one.
 */
package org.velsavan.frame.base.domain.obj;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "基础返回对象")
public class BaseResult implements IBaseResult {
	@ApiModelProperty(value = "成功标识")
	private boolean success = true;
	/**
	 * Jackson leaves this flag out of serialized output.
	 */
	@JsonIgnore
	private boolean preDealSuccess = true;// 预处理过程的成功标识

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public BaseResult setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	@Override
	public boolean isPreDealSuccess() {
		return preDealSuccess;
	}

	@Override
	public IBaseResult setPreDealSuccess(boolean preDealSuccess) {
		this.preDealSuccess = preDealSuccess;
		return this;
	}

}
