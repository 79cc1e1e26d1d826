package org.velsavan.frame.api;

import dc.util.java.reflect.ReflectOper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.EntityManager;

import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.velsavan.frame.base.domain.obj.DomainObject;
import org.velsavan.frame.base.domain.obj.repository.IBaseRepository;
import org.velsavan.frame.global.Global;
import org.velsavan.frame.vendor.hibernate.util.EntityManagerUtil;
import org.velsavan.frame.vendor.hibernate.util.MetadataUtil;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel;

/**
 * 关于domain(db)的api信息
 */
public class Domain_DB extends Domain {
	private static final Logger log = LoggerFactory.getLogger(Domain_DB.class);

	/**
	 * 实现查询where中的 or关系
	 */
	public static final String OR = "or";
	/**
	 * 实现查询where中的 and关系
	 */
	public static final String AND = "and";


	/**
	 * 获取某class映射的Domain对象的dao
	 * @param clz
	 * @return
	 */
	public static IBaseRepository getDao(Class clz){
		return getDao(clz, IBaseRepository.class);
	}

	/**
	 * 获取某class映射的Domain对象的dao
	 * @param clz
	 * @param daoClass dao类型
	 * @return dao
	 */
	public static <T> T getDao(Class clz, Class<T> daoClass){
		DomainObject domain = Global.domainInfo.get(clz);
		if(domain == null)
			return null;

		// Unchecked cast; a daoClass that does not match the registered dao fails at the caller's
		// assignment.
		return (T)domain.getDao();
	}

	public static void setDao(Class clz, IBaseRepository dao){
		DomainObject domain = getAndCreate(clz);
		domain.setDao(dao);
	}

	/**
	 * 获取条件where语句信息(支持bean)
	 * bean中设计的各字段取法同普通的where语句(支持or,and,未设置值的字段条件忽略)
	 * @param pojo 前台传入bean(用于形成查询条件)
	 * @param tableAlias 默认查询表的查询别名(例子 : TA_IDC_MASTER)
	 * @return where语句内容(例子 : and (TA_IDC_MASTER.Idc_City LIKE :f1 or TA_IDC_MASTER.Facilitator_Name LIKE :f2))
	 */
	public static QueryWhere getQueryWhere(Object pojo, String tableAlias){
		Map<String, String> tableAliasMap = new HashMap<String, String>();
		tableAliasMap.put("table", tableAlias);
		return getQueryWhere(pojo, tableAliasMap);
	}


	/**
	 * 获取条件where语句信息(支持bean)
	 * @param pojo 前台传入bean(用于形成查询条件)
	 * @param tableAliasMap 默认查询表的查询别名(例子 : TA_IDC_MASTER)
	 * @return where语句内容(例子 : and (TA_IDC_MASTER.Idc_City LIKE :f1 or TA_IDC_MASTER.Facilitator_Name LIKE :f2))
	 */
	public static QueryWhere getQueryWhere(Object pojo, Map<String, String> tableAliasMap) {
		return getQueryWhere(pojo, tableAliasMap, null);
	}

	/**
	 * 获取条件where语句信息(支持bean) ------------开启自定义where
	 * bean中设计的各字段取法同普通的where语句(支持or,and,未设置值的字段条件忽略)
	 * @param pojo 前台传入bean(用于形成查询条件)
	 * @param tableAlias 默认查询表的查询别名(例子 : TA_IDC_MASTER)
	 * @param customQueryMap 自定义的字段查询定义(进而覆盖和新增原model中的查询定义)
	 * @return where语句内容(例子 : and (TA_IDC_MASTER.Idc_City LIKE :f1 or TA_IDC_MASTER.Facilitator_Name LIKE :f2))
	 */
	public static QueryWhere getQueryWhere(Object pojo, String tableAlias,
										   Map<String, DomainObject.QueryObj> customQueryMap){
		Map<String, String> tableAliasMap = new HashMap<String, String>();
		tableAliasMap.put("table", tableAlias);
		return getQueryWhere(pojo, tableAliasMap, customQueryMap);
	}


	/**
	 * 获取条件where语句信息(支持bean) ------------开启自定义where
	 * bean中设计的各字段取法同普通的where语句(支持or,and,未设置值的字段条件忽略)
	 * @param pojo 前台传入bean(用于形成查询条件)
	 * @param tableAliasMap 默认查询表的查询别名(例子 : TA_IDC_MASTER)
	 * @param customQueryMap 自定义的字段查询定义(进而覆盖和新增原model中的查询定义)
	 * @return where语句内容(例子 : and (TA_IDC_MASTER.Idc_City LIKE :f1 or TA_IDC_MASTER.Facilitator_Name LIKE :f2))
	 */
	public static QueryWhere getQueryWhere(Object pojo, Map<String, String> tableAliasMap,
										   Map<String, DomainObject.QueryObj> customQueryMap) {
		// Every fragment is appended as " and ...", so the result is meant to follow an existing
		// condition such as "where 1=1".
		StringBuilder sb = new StringBuilder(" ");

		Map<String, Object> paramMap = new HashMap<>();


		// Precondition: the pojo's class must be registered in Global.domainInfo, or the query map
		// lookups below throw NullPointerException.
		DomainObject domain = Global.domainInfo.get(pojo.getClass());
		Map<String, DomainObject.QueryObj> tmpMap = null;

		//自定义的字段查询定义(进而覆盖和新增原model中的查询定义)
		if(customQueryMap != null && customQueryMap.size() != 0){
			Map<String, DomainObject.QueryObj> dealMap = new HashMap<>();
			//未被覆盖的原有查询信息
			domain.getQueryMap().forEach(dealMap::put);
			customQueryMap.forEach((customKey, customValue) -> {
				// Every "#value" placeholder in a custom where is rewritten to ":$$<key>", so a
				// custom definition for key "name" binds to the same "$$name" entry that
				// dealWhereCell_Single puts into paramMap. This mutates the caller's QueryObj, so
				// passing the same map twice rewrites an already rewritten string, which no longer
				// holds "#value".
				customValue.setWhere(customValue.getWhere().replaceAll("#value", ":\\$\\$" + customKey));//此位置统一定义
				dealMap.put(customKey, customValue);
			});

			tmpMap = dealMap;
		} else {
			tmpMap = domain.getQueryMap();
		}


		EntityManager em = EntityManagerUtil.getEMByPO_Or_Default(Global.emMap, pojo.getClass());

		SingleTableEntityPersister ep = null;
		// Column mapping metadata is looked up only for @Entity classes; for other classes ep
		// stays null and field names are used as columns.
		if(pojo.getClass().getAnnotation(Entity.class) != null){
			ep = MetadataUtil.getEP(
					MetadataUtil.getSessionFactoryByEntityManager(em), pojo.getClass());
		}

		// 组装where语句
		for(Map.Entry<String, DomainObject.QueryObj> entry :tmpMap.entrySet()){
			String key = entry.getKey();
			DomainObject.QueryObj value = entry.getValue();
			try {
				// 从field中获取值
				Object fieldValue = ReflectOper.getFieldValue(pojo, key);

				dealWhereCell(pojo, ep, sb, value, key, null, fieldValue, tableAliasMap, paramMap, tmpMap);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// A condition that cannot be built fails the query instead of widening it.
				throw e instanceof IllegalArgumentException ? (IllegalArgumentException) e : new IllegalArgumentException("查询条件无效：" + key, e);
			}
		}

		sb.append(" ");

		return new QueryWhere().setWhere(sb.toString()).setParamMap(paramMap);
	}


	/**
	 * 获取单个where语句和相应参数
	 * @param pojo
	 * @param ep
	 * @param sb
	 * @param value
	 * @param key
	 * @param paramKey
	 * @param fieldValue
	 * @param tableAliasMap
	 * @param paramMap
	 * @param domainQueryMap
	 */
	private static void dealWhereCell(Object pojo, SingleTableEntityPersister ep, StringBuilder sb, DomainObject.QueryObj value, String key,
									  String paramKey, Object fieldValue, Map<String, String> tableAliasMap, Map<String, Object> paramMap,
									  Map<String, DomainObject.QueryObj> domainQueryMap) {
		try {
			// 0.取字段定义
			Class fieldType = ReflectOper.getFieldType(pojo, key);

			// Null values and values whose toString is empty are skipped, so unset bean fields add
			// no condition.
			if (fieldValue != null && !fieldValue.toString().equals("")) {

				// 1.枚举替换
				if (fieldType.isEnum()) {
					Enum tmpEnum = (Enum) fieldValue;
					// Enums bind by ordinal, so reordering enum constants changes which stored
					// values match.
					fieldValue = tmpEnum.ordinal();
				} else if (fieldType == Date.class) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					fieldValue = sdf.format(fieldValue);
				} else if (fieldType == DateTime.class) { //joda格式
					fieldValue = ((DateTime) fieldValue).toString("yyyy-MM-dd HH:mm:ss");
				}

				// 2.组装单个where语句
				if (OR.equals(key) || AND.equals(key)) {
					// ------------------ 2.1.or或者and
					String tmp = (OR.equals(key)) ? " or " : " and ";
					StringBuilder tmpSb = new StringBuilder();

					// For "or"/"and" keys the field value must be a List of Maps from field name
					// to value; any other type is ignored and adds nothing to the where.
					if (fieldValue instanceof List) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) fieldValue;

						for (Map<String, Object> map : list) {
							// Each group starts as " 1=1 " so the " and ..." fragments appended by
							// the recursion always follow a valid expression. Because of this
							// prefix the length check below is never false, and an empty map still
							// yields "( 1=1 )".
							StringBuilder tmpGroup = new StringBuilder(" 1=1 ");
							map.forEach((mapKey, mapValue) -> {
								DomainObject.QueryObj qo = domainQueryMap.get(mapKey);
								// Each nested condition gets a fresh random parameter key, so two
								// groups that filter on the same field bind to different
								// parameters instead of overwriting one "$$key" entry.
								dealWhereCell(pojo, ep, tmpGroup, qo, mapKey, UUID.randomUUID().toString().replaceAll("-", ""),
										mapValue, tableAliasMap, paramMap, domainQueryMap); 			//递归
							});

							if (tmpGroup.length() > 0) {
								tmpGroup.insert(0, "( ").append(" ) ");
								if (tmpSb.length() == 0) {
									tmpSb.append(" ( ").append(tmpGroup);
								} else {
									tmpSb.append(tmp).append(tmpGroup);
								}
							}
						}

						if (tmpSb.length() > 0) {
							tmpSb.append(" ) ");

							sb.append(" and ").append(tmpSb);
						}
					}

				} else { //非or和and
					dealWhereCell_Single(ep, sb, value, key, paramKey, fieldValue, tableAliasMap, paramMap);
				}
			}
		} catch (Exception e){
			log.error(e.getMessage(), e);
			throw e instanceof IllegalArgumentException ? (IllegalArgumentException) e : new IllegalArgumentException("查询条件无效：" + key, e);
		}
	}

	/**
	 * 获取单个查询语句和相应参数,非or和and
	 * @param ep
	 * @param sb
	 * @param value
	 * @param key
	 * @param paramKey
	 * @param fieldValue
	 * @param tableAliasMap
	 * @param paramMap
	 */
	private static void dealWhereCell_Single(SingleTableEntityPersister ep, StringBuilder sb, DomainObject.QueryObj value, String key,
											 String paramKey, Object fieldValue, Map<String, String> tableAliasMap, Map<String, Object> paramMap) {
		if (fieldValue != null && !fieldValue.toString().equals("")) {
			String tmp = value.getWhere();

			// 3.1.参数替换(参数名)
			if (paramKey != null){
				paramMap.put("$$" + paramKey, fieldValue);
				// Renames the "$$key" placeholder to "$$paramKey" so it matches the parameter just
				// stored.
				tmp = tmp.replaceAll("\\$\\$" + key, "\\$\\$" + paramKey);
			}
			else
				paramMap.put("$$" + key, fieldValue);

			// 3.2.表名(定义别名)替换
			for(String k : tableAliasMap.keySet()){
				// Each alias key k replaces "#k"; with a single alias map this turns "#table" into
				// the given alias. Keys are regex-replaced in map order, so a key that is a prefix
				// of another key can corrupt the longer placeholder.
				tmp = tmp.replaceAll("#" + k, tableAliasMap.get(k));
			}

			// 3.3.字段名替换(未定义时取映射的列名,无映射时用字段名)
			String cname = value.getColumnName();
			// When no column name is set, the mapped column from the persister is used, or else
			// the field name. The result is cached back into the shared QueryObj, so later calls
			// skip the lookup.
			if(cname == null || cname.equals("")) {
				cname = key;

				if (ep != null) {
					String columnName = MetadataUtil.getColumnName(ep, key);
					if (columnName != null)
						cname = columnName;
				}

				value.setColumnName(cname);
			}
			tmp = tmp.replaceAll("#field", cname);


			sb.append(" and ").append(tmp);

			log.debug("where 语句：" + sb);
		}
	}


	/**
	 * 获取数据库实体值(在非DAO层中使用)
	 * @param clz class
	 * @param id id
	 */
	public static IBaseModel getDBEntity(Class clz, String id){
		EntityManager em = EntityManagerUtil.getEMByPO_Or_Default(Global.emMap, clz);

		return (IBaseModel)em.find(clz, id);
	}


	/**
	 * 查询语句返回内容
	 */
	public static class QueryWhere{

		/**
		 * where子句
		 * 例子 : " and (TA_IDC_MASTER.Idc_City LIKE :f1 or TA_IDC_MASTER.Facilitator_Name LIKE :f2) "
		 */
		private String where;

		/**
		 *  where子句所含的参数
		 */
		private Map<String, Object> paramMap;

		public String getWhere() {
			return where;
		}

		public Map<String, Object> getParamMap() {
			return paramMap;
		}

		public QueryWhere setWhere(final String where) {
			this.where = where;
			return this;
		}

		public QueryWhere setParamMap(final Map<String, Object> paramMap) {
			this.paramMap = paramMap;
			return this;
		}
	}

}
