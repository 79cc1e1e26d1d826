/*
 * Carries an error code, a message and an optional ready-made IOutResult up the stack as an
 * unchecked exception. When the message is null or empty, the constructors use the text mapped to
 * the code in ExceptionVO.exception. getMessage prefixes the message with "code:" unless it
 * already contains that prefix. Printing the stack shows this exception's line and then the
 * cause's full trace.
 */
package app.frame.exception;

import app.frame.exception.domain.ExceptionVO;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.velsavan.frame.base.domain.obj.IOutResult;

public class AppException extends RuntimeException {

	private String errcode;
	private String errmess;
	/**
	 * A separate copy of the cause, set only by the three-argument constructor; getCause reads
	 * this field rather than Throwable's own.
	 */
	private Throwable cause;
	private IOutResult outResult;

	public AppException() {
		super();
	}

	public AppException(String errcode, String message) {
		// An empty or null message falls back to the text mapped to errcode in ExceptionVO.
		super(message != null && !"".equals(message) ? message : ExceptionVO.exception.get(errcode), null);
		this.errcode = errcode;
		this.errmess = message != null && !"".equals(message) ? message : ExceptionVO.exception.get(errcode);
	}

	public AppException(String errcode, String message, Throwable cause) {
		super(message != null && !"".equals(message) ? message : ExceptionVO.exception.get(errcode), cause);
		this.cause = cause;
		this.errcode = errcode;
		// As in the two-argument constructor, errmess also receives the fallback text.
		this.errmess = message != null && !"".equals(message) ? message : ExceptionVO.exception.get(errcode);
	}

	public String getErrcode() {
		return errcode;
	}

	public AppException setErrcode(String errcode) {
		this.errcode = errcode;
		return this;
	}

	public String getErrmess() {
		return errmess;
	}

	public AppException setErrmess(String errmess) {
		this.errmess = errmess;
		return this;
	}

	@Override
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	@Override
	public void printStackTrace(PrintStream ps) {
		if (null == getCause()) {
			super.printStackTrace(ps);
		} else {
			// When there is a cause, only this exception's toString line is printed, not its own
			// frames, before the cause's trace.
			ps.println(this);
			getCause().printStackTrace(ps);
		}
	}

	@Override
	public void printStackTrace(PrintWriter pw) {
		if (null == getCause()) {
			super.printStackTrace(pw);
		} else {
			pw.println(this);
			getCause().printStackTrace(pw);
		}
	}

	@Override
	public Throwable getCause() {
		// A field that points to this exception is reported as having no cause.
		return (cause == this ? null : cause);
	}

	@Override
	public String getMessage() {
		// For example, code E1 with message bad gives E1:bad, a message already holding E1:bad is
		// kept as it is, and a null code or null message returns the message unchanged.
		if (super.getMessage() != null && this.errcode != null && super.getMessage().contains(this.errcode + ":")) {
			return super.getMessage();
		} else if (super.getMessage() != null && this.errcode != null && !super.getMessage().contains(this.errcode + ":")) {
			return this.errcode + ":" + super.getMessage();
		} else
			return super.getMessage();

	}

	public IOutResult getOutResult() {
		return outResult;
	}

	public AppException setOutResult(IOutResult outResult) {
		this.outResult = outResult;
		return this;
	}

}
