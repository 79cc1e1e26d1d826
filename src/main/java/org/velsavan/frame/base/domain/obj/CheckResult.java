/*
 * Collects the outcome of a check: error messages, comma-joined error codes, the failed check
 * objects and a lazily fetched Databus. Every field is marked for Jackson to skip.
 */
package org.velsavan.frame.base.domain.obj;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.func.databus.Databus;
import org.velsavan.frame.func.databus.DatabusPool;

public class CheckResult extends BaseResult {
	@JsonIgnore
	private StringBuffer errorMsg = new StringBuffer();
	@JsonIgnore
	private List<CheckObject> coFailList = new ArrayList<CheckObject>();//检核错误列表
	@JsonIgnore
	private Databus dbs;
	@JsonIgnore
	private StringBuffer errorCode = new StringBuffer();
	
	/**
	 * Takes a Databus from DatabusPool on the first call only and caches it in dbs. Later calls,
	 * or a Databus set through setDbs, return that same instance.
	 */
	public Databus getOrNewDbs(){
		dbs = dbs==null?DatabusPool.get():dbs;
		return dbs;
	}
	
	/**
	 * Puts a comma before each code except the first, so adding E1 then E2 gives E1,E2.
	 */
	public void addErrorCode(String code) {
		if (errorCode.length()>0)
			errorCode.append(",");
		errorCode.append(code);
	}

	public StringBuffer getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Appends with no separator and leaves success untouched; setErrorMsgAndFalse also marks the
	 * check failed.
	 */
	public void addErrorMsg(String msg) {
		errorMsg.append(msg);
	}
	@Deprecated//warning 本设置无法控制success标志，慎用
	public void setErrorMsg(StringBuffer errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Databus getDbs() {
		return dbs;
	}

	public void setDbs(Databus dbs) {
		this.dbs = dbs;
	}

	public List<CheckObject> getCoFailList() {
		return coFailList;
	}

	public void setCoFailList(List<CheckObject> coFailList) {
		this.coFailList = coFailList;
	}

	public StringBuffer getErrorCode() {
		return errorCode;
	}

	public CheckResult setErrorCode(StringBuffer errorCode) {
		this.errorCode = errorCode;
		return this;
	}

	public CheckResult setErrorMsgAndFalse(String errorMsg) {
		this.errorMsg.append(errorMsg);
		this.setSuccess(false);
		return this;
	}

	@Override
	public String toString() {
		return "CheckResult(errorMsg=" + this.getErrorMsg() + ", coFailList=" + this.getCoFailList() + ", dbs="
		+ this.getDbs() + ", errorCode=" + this.getErrorCode() + ")";
	}
}
