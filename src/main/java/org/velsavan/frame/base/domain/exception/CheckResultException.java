/*
 * Unchecked exception that carries a CheckResult, so callers can catch it and read the structured
 * result through getCr. Its message text is built from that result once, in the constructor.
 */
package org.velsavan.frame.base.domain.exception;

import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.func.message.util.MessageUtil;

/**
 * 专用的可以传递校验信息的错误
 */
public class CheckResultException extends RuntimeException{
	/**校验信息*/
	private CheckResult cr;

	public CheckResultException(final CheckResult cr) {
		// The message is fixed here; replacing cr later through setCr does not change getMessage.
		super(MessageUtil.getMsgByCr(cr));
		this.cr = cr;
	}

	public CheckResult getCr() {
		return this.cr;
	}

	public void setCr(final CheckResult cr) {
		this.cr = cr;
	}
}
