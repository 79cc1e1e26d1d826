package org.velsavan.frame.vendor.hibernate.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.hibernate.query.NativeQuery;
import org.hibernate.transform.Transformers;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.velsavan.frame.api.Domain_DB;
import org.velsavan.frame.base.domain.obj.DomainObject;
import org.velsavan.frame.global.Global;

/**
 * 检索工具类
 */
public class QueryUtil {
    /**
     * 表别名
     */
    private static final String tableAlias = "a";

    /**
     * 根据查询条件，分页检索Page<PO>
     * 此方法会检索数据库表的delete字段，并进行条件拼接
     *
     * @param queryObj 查询条件
     * @param clz      预期返回结果类型，PO类
     * @param pageable 分页信息
     * @return
     */
    public static Page searchPO(Object queryObj, Class clz, Pageable pageable) {
        return searchPO(queryObj, clz, pageable, true, null);
    }

    /**
     * 根据查询条件，分页检索Page<PO>
     *
     * @param queryObj      查询条件
     * @param clz           预期返回结果类型，PO类
     * @param pageable      分页信息
     * @param blnCheckDelete 是否检索数据库表的delete字段
     * @return
     */
    public static Page searchPO(Object queryObj, Class clz, Pageable pageable, boolean blnCheckDelete) {
        return searchPO(queryObj, clz, pageable, blnCheckDelete, null);
    }

    /**
     * 根据查询条件，分页检索Page<PO>
     * 此方法会检索数据库表的delete字段，并进行条件拼接
     *
     * @param queryObj       查询条件
     * @param clz            预期返回结果类型，PO类
     * @param pageable       分页信息
     * @param customQueryMap 自定义检索配置
     * @return
     */
    public static Page searchPO(Object queryObj, Class clz, Pageable pageable, Map<String, DomainObject.QueryObj> customQueryMap) {
        return searchPO(queryObj, clz, pageable, true, customQueryMap);
    }

    /**
     * 根据分页与分页排序，返回包含order by的字符串
     *
     * @param ep       实体元数据
     * @param sort		分页排序信息
     * @return 排序字段名以及排序方向（ASC/DESC）
     */
    private static String getOrderBySqlBySort(SingleTableEntityPersister ep, Sort sort) {
        // Property names go through entity metadata, so only mapped properties reach the SQL, and
        // an unknown one throws. Example: sorting by name ASC, age DESC, mapped to user_name and
        // age, gives " order by user_name ASC, age DESC". An empty Sort gives "".
        StringBuilder sb = new StringBuilder();
        if (sort != null) {
            for (Sort.Order order : sort) {
                String columnName = MetadataUtil.getColumnName(ep, order.getProperty());
                if (columnName == null) {
                    throw new IllegalArgumentException("排序字段无效：" + order.getProperty());
                }
                sb.append(" ").append(columnName).append(" ").append(order.getDirection().name()).append(",");
            }

            if (sb.length() > 0) {
                // 删除末尾字符一个英文逗号
                sb.delete(sb.length() - 1, sb.length());
                // 首部添加Order By
                sb.insert(0, " order by");
            }
        }
        return sb.toString();
    }

    /**
     * 根据分页与分页排序，返回包含order by的字符串（本地Sql）
     *
     * @param sort		分页排序信息
     * @return
     */
    private static String getOrderBySqlBySort_NativeSql(Sort sort) {
        // Native SQL has no metadata, so the property is used as the column name as is. Accepted:
        // create_time or a.create_time; spaces, functions and quotes throw.
        StringBuilder sb = new StringBuilder();
        if (sort != null) {
            for (Sort.Order order : sort) {
                // 排序字段只能是列名（可带表别名），不拼入其他SQL
                if (!order.getProperty().matches("\\w+(\\.\\w+)?")) {
                    throw new IllegalArgumentException("排序字段无效：" + order.getProperty());
                }
                sb.append(" ").append(order.getProperty()).append(" ").append(order.getDirection().name()).append(",");
            }

            if (sb.length() > 0) {
                // 删除末尾字符一个英文逗号
                sb.delete(sb.length() - 1, sb.length());
                // 首部添加Order By
                sb.insert(0, " order by");
            }
        }
        return sb.toString();
    }

    /**
     * 根据查询条件，分页检索Page<PO>
     *
     * @param queryObj       查询条件
     * @param clz            预期返回结果类型，PO类
     * @param pageable       分页信息
     * @param blnCheckDelete  是否检索数据库表的delete字段
     * @param customQueryMap 自定义检索配置
     * @return
     */
    public static Page searchPO(Object queryObj, Class clz, Pageable pageable, boolean blnCheckDelete, Map<String, DomainObject.QueryObj> customQueryMap) {
        // The same alias is passed to the where builder, so its fragments reference columns as
        // a.<column>.
        Domain_DB.QueryWhere qw = Domain_DB.getQueryWhere(queryObj, tableAlias, customQueryMap);

        EntityManager em = EntityManagerUtil.getEMByPO_Or_Default(Global.emMap, clz);

        // The table and the hasDel column come from queryObj's class, not clz. queryObj must
        // itself be a mapped entity, while rows are mapped as clz and the manager is chosen by
        // clz.
        SingleTableEntityPersister ep = MetadataUtil.getEP(MetadataUtil.getSessionFactoryByEntityManager(em), queryObj.getClass());
        String tableName = MetadataUtil.getTableName(ep);
        // blnCheckDelete=true requires the entity to map a hasDel property.
        String columnName_hasDel = MetadataUtil.getColumnName(ep, "hasDel");

        String sqlQuery = getQuerySql(qw, queryObj, blnCheckDelete, tableName, columnName_hasDel);
        if (pageable != null && pageable.getSort() != null) {
            sqlQuery += getOrderBySqlBySort(ep, pageable.getSort());
        }
        // Count and content SQL share the same table, delete filter and where clause, so the total
        // matches the rows being paged; change both together.
        String countQuery = getCountSql(qw, queryObj, blnCheckDelete, tableName, columnName_hasDel);

        Long cnt = queryCount(em, countQuery, qw.getParamMap());

        List list = new ArrayList<>();
        // The content query runs only when the count is positive; otherwise an empty page with
        // total 0 is returned.
        if (cnt > 0) {
            Query query = em.createNativeQuery(sqlQuery, clz);
            list = queryContent(query, pageable, qw.getParamMap());
        }

        return new PageImpl(list, pageable, cnt);
    }

    /**
     * 根据自定义sql，分页检索Page<PO>
     *
     * @param qw       自定义查询条件
     * @param clz      预期返回结果类型，PO类
     * @param sqlQuery 自定义查询sql
     * @param sqlCount 自定义count sql
     * @param pageable 分页信息
     * @return
     */
    public static Page searchPO(Domain_DB.QueryWhere qw, Class clz, String sqlQuery, String sqlCount, Pageable pageable) {
        EntityManager em = EntityManagerUtil.getEMByPO_Or_Default(Global.emMap, clz);

        Long cnt = queryCount(em, sqlCount, qw.getParamMap());

        List list = new ArrayList<>();
        if (cnt > 0) {
            // The sort is appended to the caller's SQL as is, so sqlQuery must end where an order
            // by may follow.
            if (pageable != null && pageable.getSort() != null) {
                sqlQuery += getOrderBySqlBySort_NativeSql(pageable.getSort());
            }
            Query query = em.createNativeQuery(sqlQuery, clz);
            list = queryContent(query, pageable, qw.getParamMap());
        }
        return new PageImpl(list, pageable, cnt);
    }

    /**
     * 根据自定义sql，分页检索Page<VO>
     *
     * @param qw                 自定义查询条件
     * @param resultSetMapping   预期返回结果类型，VO类
     * @param sqlQuery           自定义查询sql
     * @param sqlCount           自定义count sql
     * @param pageable           分页信息
     * @return
     */
    public static Page searchVO(Domain_DB.QueryWhere qw, String resultSetMapping, String sqlQuery, String sqlCount, Pageable pageable) {
        EntityManager em = EntityManagerUtil.getDefaultEntityManager();
        return searchVO(em, qw, resultSetMapping, sqlQuery, sqlCount, pageable);
    }

    /**
     * 根据自定义sql，分页检索Page<VO>
     *
     * @param qw                 自定义查询条件
     * @param resultSetMapping   预期返回结果类型，VO类(resultSetMapping或Map.class)
     * @param sqlQuery           自定义查询sql
     * @param sqlCount           自定义count sql
     * @param pageable           分页信息
     * @return
     */
    public static Page searchVO(Domain_DB.QueryWhere qw, Object resultSetMapping, String sqlQuery, String sqlCount, Pageable pageable) {
        EntityManager em = EntityManagerUtil.getDefaultEntityManager();
        return searchVO(em, qw, resultSetMapping, sqlQuery, sqlCount, pageable);
    }

    /**
     * 根据EntityManager和自定义sql，分页检索Page<VO>
     *
     * @param em                 EntityManager
     * @param qw                 自定义查询条件
     * @param resultSetMapping   预期返回结果类型，VO类(resultSetMapping或Map.class)
     * @param sqlQuery           自定义查询sql
     * @param sqlCount           自定义count sql
     * @param pageable           分页信息
     * @return
     */
    public static Page searchVO(EntityManager em, Domain_DB.QueryWhere qw, Object resultSetMapping, String sqlQuery, String sqlCount, Pageable pageable) {
        Long cnt = queryCount(em, sqlCount, qw.getParamMap());

        List list = new ArrayList<>();
        if (cnt > 0) {
            if (pageable != null && pageable.getSort() != null) {
                sqlQuery += getOrderBySqlBySort_NativeSql(pageable.getSort());
            }
            Query query = null;
            // Only a result-set mapping name or Map.class is handled; any other value leaves no
            // query to run.
            if(resultSetMapping instanceof String){
                query = em.createNativeQuery(sqlQuery, (String)resultSetMapping);
            }else if(resultSetMapping == Map.class){
                query = em.createNativeQuery(sqlQuery);
                // 设置查询结果视为List<Map<String, Object>>类型
                query.unwrap(NativeQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            }
            list = queryContent(query, pageable, qw.getParamMap());
        }
        return new PageImpl(list, pageable, cnt);
    }

    /**
     * 根据自定义sql，分页检索Page<VO>
     *
     * @param paramMap         查询条件
     * @param resultSetMapping 预期返回结果类型，VO类(resultSetMapping或Map.class)
     * @param sqlQuery         自定义查询sql
     * @param sqlCount         自定义count sql
     * @param pageable         分页信息
     * @return
     */
    public static Page searchVO(Map<String, Object> paramMap, Object resultSetMapping, String sqlQuery, String sqlCount, Pageable pageable) {
        EntityManager em = EntityManagerUtil.getDefaultEntityManager();
        return searchVO(em, paramMap, resultSetMapping, sqlQuery, sqlCount, pageable);
    }

    /**
     * 根据EntityManager和自定义sql，分页检索Page<VO>
     *
     * @param em                 EntityManager
     * @param paramMap           查询条件
     * @param resultSetMapping   预期返回结果类型，VO类(resultSetMapping或Map.class)
     * @param sqlQuery           自定义查询sql
     * @param sqlCount           自定义count sql
     * @param pageable           分页信息
     * @return
     */
    public static Page searchVO(EntityManager em, Map<String, Object> paramMap, Object resultSetMapping, String sqlQuery, String sqlCount, Pageable pageable) {
        Long cnt = queryCount(em, sqlCount, paramMap);

        List list = new ArrayList<>();
        if (cnt > 0) {
            if (pageable != null && pageable.getSort() != null) {
                sqlQuery += getOrderBySqlBySort_NativeSql(pageable.getSort());
            }
            Query query = null;
            if(resultSetMapping instanceof String){
                query = em.createNativeQuery(sqlQuery, (String)resultSetMapping);
            }else if(resultSetMapping == Map.class){
                query = em.createNativeQuery(sqlQuery);
                // 设置查询结果视为List<Map<String, Object>>类型
                query.unwrap(NativeQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
            }
            list = queryContent(query, pageable, paramMap);
        }
        return new PageImpl(list, pageable, cnt);
    }

    /**
     * 根据自定义sql，分页检索Page<PO>
     *
     * @param paramMap  自定义查询条件
     * @param clz      预期返回结果类型，PO类
     * @param sqlQuery 自定义查询sql
     * @param sqlCount 自定义count sql
     * @param pageable 分页信息
     * @return
     */
    public static Page searchPO(Map<String, Object> paramMap, Class clz, String sqlQuery, String sqlCount, Pageable pageable) {
        EntityManager em = EntityManagerUtil.getDefaultEntityManager();
        return searchPO(em, paramMap, clz, sqlQuery, sqlCount, pageable);
    }

    /**
     * 根据EntityManager和自定义sql，分页检索Page<PO>
     *
     * @param em        EntityManager
     * @param paramMap  自定义查询条件
     * @param clz      预期返回结果类型，PO类
     * @param sqlQuery 自定义查询sql
     * @param sqlCount 自定义count sql
     * @param pageable 分页信息
     * @return
     */
    public static Page searchPO(EntityManager em, Map<String, Object> paramMap, Class clz, String sqlQuery, String sqlCount, Pageable pageable) {
        Long cnt = queryCount(em, sqlCount, paramMap);

        List list = new ArrayList<>();
        if (cnt > 0) {
            if (pageable != null && pageable.getSort() != null) {
                sqlQuery += getOrderBySqlBySort_NativeSql(pageable.getSort());
            }
            Query query = em.createNativeQuery(sqlQuery, clz);
            list = queryContent(query, pageable, paramMap);
        }
        return new PageImpl(list, pageable, cnt);
    }

    // 内部方法

    /**
     * 获取查询SQL
     *
     * @param qw
     * @param queryObj      查询条件
     * @param blnCheckDelete 是否加检索Delete检索条件
     * @param tableName     主表
     * @param columnName_hasDel Delete字段
     * @return
     */
    private static String getQuerySql(Domain_DB.QueryWhere qw, Object queryObj, boolean blnCheckDelete, String tableName, String columnName_hasDel) {
        // 构造Query语句
        StringBuilder sb = new StringBuilder().append("SELECT * from ").append(tableName).append(" ").append(tableAlias).append(" where ");
        // 1=1 lets the delete filter and getWhere() be appended unconditionally, so getWhere()
        // must be empty or start with and/or.
        sb.append(" 1=1 ");
        if (blnCheckDelete) {
            // Keeps only rows whose delete column is '0'.
            sb.append(" and ").append(tableAlias).append(".").append(columnName_hasDel).append("='0' ");
        }

        sb.append(qw.getWhere());
        return sb.toString();
    }

    /**
     * 获取查询COUNT-SQL
     *
     * @param qw
     * @param queryObj       查询条件
     * @param blnCheckDelete  是否加检索Delete检索条件
     * @param tableName      主表
     * @param columnName_hasDel Delete字段
     * @return
     */
    private static String getCountSql(Domain_DB.QueryWhere qw, Object queryObj, boolean blnCheckDelete, String tableName, String columnName_hasDel) {
        // 构造Count语句
        StringBuilder sb = new StringBuilder().append("SELECT count(*) from ").append(tableName).append(" ").append(tableAlias).append(" where ");
        sb.append(" 1=1 ");
        if (blnCheckDelete) {
            sb.append(" and ").append(tableAlias).append(".").append(columnName_hasDel).append("='0' ");
        }
        sb.append(qw.getWhere());

        return sb.toString();
    }

    /**
     * 分页查询
     *
     * @param query
     * @param pageable 分页信息
     * @param paramMap 参数
     * @return
     */
    private static List queryContent(Query query, Pageable pageable, Map<String, Object> paramMap) {
        if (pageable != null) {
            // 设置分页条件
            query.setFirstResult(pageable.getPageNumber() * pageable.getPageSize());
            query.setMaxResults(pageable.getPageSize());
        }
        // Every key must be a named parameter of this SQL, since JPA rejects unknown names. The
        // same map feeds the count and content queries, so each key must appear in both.
        paramMap.forEach(query::setParameter);
        return query.getResultList();
    }

    /**
     * 记录数量查询
     *
     * @param em       EntityManager
     * @param sql      SQL
     * @param paramMap 参数
     * @return
     */
    private static long queryCount(EntityManager em, String sql, Map<String, Object> paramMap) {
        // paramMap must be non-null; pass an empty map when there are no parameters.
        Query query = em.createNativeQuery(sql);
        paramMap.forEach(query::setParameter);
        // Drivers return the count as different numeric types, so it is parsed from its string
        // form.
        return Long.parseLong(query.getSingleResult().toString());
    }
}
