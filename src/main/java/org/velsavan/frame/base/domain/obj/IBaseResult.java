/*
 * Declares the overall and pre-processing success flags with chainable setters.
 */
package org.velsavan.frame.base.domain.obj;

public interface IBaseResult {
	boolean isSuccess();

	IBaseResult setSuccess(boolean success);
	// 预处理过程的成功标识
	boolean isPreDealSuccess();
	IBaseResult setPreDealSuccess(boolean success);
}
