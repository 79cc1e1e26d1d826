/*
 * Bundles what a domain needs at runtime: its DomainCheck, a map of QueryObj entries keyed by
 * query path, and a repository. Getters hand back the stored objects themselves and the fluent
 * setters replace them, so a change made through either is seen by every holder.
 */
package org.velsavan.frame.base.domain.obj;

import java.util.HashMap;
import java.util.Map;

import org.velsavan.frame.base.domain.obj.repository.IBaseRepository;

public class DomainObject {
	/**
	 * 检核用的集合
	 */
	private DomainCheck domainCheck = new DomainCheck();
	/**
	 * 查询结构,Map<唯一查询路径/*queryPath* /,QueryObj>
	 */
	private Map<String, QueryObj> queryMap = new HashMap<String, DomainObject.QueryObj>();
	/**
	 * 存储dao的主要数据访问对象
	 */
	private IBaseRepository dao;

	/**
	 * Pairs a where fragment with a column name. Both start null, and the setters return the same
	 * QueryObj for chaining.
	 */
	public static class QueryObj {
		private String where;//当前仅作为一个中转where使用
		private String columnName;

		public String getWhere() {
			return this.where;
		}

		public String getColumnName() {
			return this.columnName;
		}

		public QueryObj setWhere(final String where) {
			this.where = where;
			return this;
		}

		public QueryObj setColumnName(final String columnName) {
			this.columnName = columnName;
			return this;
		}
	}

	public DomainCheck getDomainCheck() {
		return domainCheck;
	}

	public Map<String, QueryObj> getQueryMap() {
		return queryMap;
	}

	public IBaseRepository getDao() {
		return dao;
	}

	public DomainObject setDomainCheck(final DomainCheck domainCheck) {
		this.domainCheck = domainCheck;
		return this;
	}

	public DomainObject setQueryMap(final Map<String, QueryObj> queryMap) {
		this.queryMap = queryMap;
		return this;
	}

	public DomainObject setDao(final IBaseRepository dao) {
		this.dao = dao;
		return this;
	}

}
