/*
 * Extends Spring Data JPA's SimpleJpaRepository with checked saves and logical deletes that report
 * through a CheckResult. Saves and deletes run check_BeforeSave, which rejects null, applies bean
 * validation and optionally runs the domain check. Saves then copy certain stored fields from the
 * database row through deal_BeforeSave before persisting. Deletes write a delete marker and save
 * the row instead of removing it. Failures throw CheckResultException, which the transactional
 * annotations roll back, and single saves clear any id or owner that was set on the caller's
 * entity during the attempt.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.repository;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.JpaEntityInformationSupport;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.transaction.annotation.Transactional;
import org.velsavan.frame.api.Domain_DB;
import org.velsavan.frame.base.domain.check.service.CheckService;
import org.velsavan.frame.base.domain.databasecheck.obj.BeanValidationResult;
import org.velsavan.frame.base.domain.databasecheck.util.BeanValidationUtils;
import org.velsavan.frame.base.domain.exception.CheckResultException;
import org.velsavan.frame.base.domain.obj.CheckResult;
import org.velsavan.frame.base.domain.obj.repository.BaseRepositoryCheck;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel_Owner;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel.IBBModel_BAE;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel.IBBModel_BAE_S;

/**
 * 基本Repository实现类
 */
@NoRepositoryBean
public class BaseRepositoryImpl<T extends IBaseModel, ID extends Serializable> extends SimpleJpaRepository<T, ID> implements BaseRepository<T, ID> {

	private static final Logger log = LoggerFactory.getLogger(BaseRepositoryImpl.class);

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	private final EntityManager em;


	/**
	 * Entity type from the JPA metadata, used to load the stored copy in deal_BeforeSave and to
	 * find by id in delete.
	 */
	private final Class<T> entityClass;

	private final String entityName;


	public BaseRepositoryImpl(final JpaEntityInformation<T, ?> entityInformation, final EntityManager entityManager) {
		super(entityInformation, entityManager);
		this.em = entityManager;

		this.entityClass = entityInformation.getJavaType();
		this.entityName = entityInformation.getEntityName();
	}

	/**
	 * Builds the JPA entity metadata for the domain class from the entity manager and delegates to
	 * the main constructor.
	 */
	public BaseRepositoryImpl(Class<T> domainClass, EntityManager em) {
		this(JpaEntityInformationSupport.getEntityInformation(domainClass, em), em);
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult save(CheckResult cr, T entity) throws CheckResultException {
		return save(cr, entity, new BaseRepositoryCheck());
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult save_Owner(CheckResult cr, IBaseModel_Owner entity) throws CheckResultException {
		return save_Owner(cr, entity, new BaseRepositoryCheck());
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult save_Owner(CheckResult cr, IBaseModel_Owner entity, BaseRepositoryCheck check) throws CheckResultException {
		// Records whether autoSetOwner filled in the owner, so that only an owner set by this call
		// is cleared if the save fails.
		boolean blnSetOwner = false;
		try {
			if (entity != null) {
				blnSetOwner = entity.autoSetOwner();
			}
			return save(cr, (T) entity, check);
		} catch (Exception e) {
			if (blnSetOwner) {
				entity.setOwner(null);
			}
			throw e;
		}
	}

	@Transactional(rollbackFor = CheckResultException.class)
	public CheckResult save(CheckResult cr, T entity, BaseRepositoryCheck check) throws CheckResultException {
		// A null result is replaced with a new CheckResult. A passed-in result that is already
		// unsuccessful skips both pre-save steps and leads straight to the exception without
		// saving.
		cr = cr == null ? new CheckResult() : cr;

		// Captured before saving because persisting a new entity can assign it an id. On failure
		// that id is set back to null, so the caller's object still reads as new.
		boolean blnIdIsNull = entity != null && entity.getId() == null;
		try {
			if (cr.isSuccess()) {
				check_BeforeSave(cr, entity, false, check);
			}
			if (cr.isSuccess()) {
				deal_BeforeSave(cr, entity);
			}

			if (!cr.isSuccess()) {
				throw new CheckResultException(cr);
			} else {
				// The inherited single-argument save persists a new entity or merges an existing
				// one.
				save(entity);
			}
			return cr;
		} catch (Exception e) {
			if (blnIdIsNull) {
				if (entity != null) {
					entity.setId(null);
				}
			}
			throw e;
		}
	}

	/**
	 * 保存前检查（未传入检查配置时执行领域检查）
	 */
	public static void check_BeforeSave(CheckResult cr, IBaseModel entity, boolean blnDelete) {
		check_BeforeSave(cr, entity, blnDelete, null);
	}

	/**
	 * Runs three stages, each only while cr is still successful: reject a null entity, run bean
	 * validation and record its messages, then run the domain check. The domain check runs when no
	 * check configuration is given or when the configuration enables it. A configuration with
	 * domain checking off skips it.
	 */
	public static void check_BeforeSave(CheckResult cr, IBaseModel entity, boolean blnDelete, BaseRepositoryCheck check) {
		if (cr.isSuccess() && entity == null) {
			cr.setSuccess(false);
			cr.getErrorMsg().append("传入的保存对象为空");
		}
		if (cr.isSuccess()) {
			BeanValidationResult bvr = BeanValidationUtils.validatePojo(entity);
			if (bvr.isHasErrors()) {
				cr.setErrorMsgAndFalse(bvr.getErrorMsgs());
			}
		}
		if (cr.isSuccess()) {
			if (check != null) {
				if (check.isBlnCheckDomain()) {
					CheckService.saveCheck(cr, entity, blnDelete);
				}
			} else {
				CheckService.saveCheck(cr, entity, blnDelete);
			}
		}
	}

	/**
	 * For an entity that already has an id, loads the stored row and copies bae002 and bae003 (or
	 * bae002Id and bae003) from it onto the entity, so those fields are saved with their database
	 * values rather than the caller's. A new entity, a missing row, or a type implementing neither
	 * interface is left unchanged.
	 */
	private void deal_BeforeSave(CheckResult cr, T entity) {
		if (entity.getId() != null) {
			T dbEntity = (T) Domain_DB.getDBEntity(entityClass, entity.getId());
			if (dbEntity != null) {
				if (entity instanceof IBBModel_BAE && dbEntity instanceof IBBModel_BAE) {
					IBBModel_BAE tmp = (IBBModel_BAE) entity;
					IBBModel_BAE tmp_db = (IBBModel_BAE) dbEntity;
					tmp.setBae002(tmp_db.getBae002());
					tmp.setBae003(tmp_db.getBae003());
				} else if (entity instanceof IBBModel_BAE_S && dbEntity instanceof IBBModel_BAE_S) {
					IBBModel_BAE_S tmp = (IBBModel_BAE_S) entity;
					IBBModel_BAE_S tmp_db = (IBBModel_BAE_S) dbEntity;
					tmp.setBae002Id(tmp_db.getBae002Id());
					tmp.setBae003(tmp_db.getBae003());
				}
			}
		}
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult delete_Owner(CheckResult cr, IBaseModel_Owner entity) throws CheckResultException {
		return delete_Owner(cr, entity, new BaseRepositoryCheck());
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult delete_Owner(CheckResult cr, IBaseModel_Owner entity, BaseRepositoryCheck check) throws CheckResultException {
		boolean blnSetOwner = false;
		try {
			if (entity != null) {
				blnSetOwner = entity.autoSetOwner();
			}
			return delete(cr, (T) entity, check);
		} catch (Exception e) {
			if (blnSetOwner) {
				entity.setOwner(null);
			}
			throw e;
		}
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult delete(CheckResult cr, T t) throws CheckResultException {
		return delete(cr, t, new BaseRepositoryCheck());
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult delete(CheckResult cr, T t, BaseRepositoryCheck check) throws CheckResultException {
		if (cr == null) {
			cr = new CheckResult();
		}

		if (cr.isSuccess()) {
			// Passing true marks the domain check as a delete check. A null t fails here, so the
			// marker step never sees null.
			check_BeforeSave(cr, t, true, check);
		}

		// 逻辑删除：写入删除标记
		if (cr.isSuccess()) {
			// The marker is a random UUID with its four dashes removed, giving 32 hex characters.
			// The row stays in the table and is saved with this value.
			t.setHasDel(UUID.randomUUID().toString().replaceAll("-", ""));
		}

		if (cr.isSuccess()) {
			save(t);
		} else {
			throw new CheckResultException(cr);
		}

		return cr;
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult delete(CheckResult cr, String id) throws CheckResultException {
		// em.find returns null for an unknown id, and the delete then fails the null check and
		// throws CheckResultException.
		T t = (T) em.find(entityClass, id);
		return delete(cr, t);
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult save_batch_detached(CheckResult cr, List<T> list) throws CheckResultException {
		return save_batch_detached(cr, list, new BaseRepositoryCheck());
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult save_batch_detached(CheckResult cr, List<T> list, BaseRepositoryCheck check) throws CheckResultException {
		// Uses a default batch size of 200 entities between flushes.
		return save_batch_detached(cr, list, check, 200);
	}

	@Transactional(rollbackFor = CheckResultException.class)
	@Override
	public CheckResult save_batch_detached(CheckResult cr, List<T> list, BaseRepositoryCheck check, int batchSize) throws CheckResultException {
		if (cr == null) {
			cr = new CheckResult();
		}

		// The previous flush mode is restored in the finally block whatever happens. COMMIT mode
		// keeps the provider from flushing pending changes before the queries that the checks run.
		FlushModeType previous = em.getFlushMode();
		try {
			em.setFlushMode(FlushModeType.COMMIT);
			// Checking the whole list first means nothing in the list is saved when any entity
			// fails. Checks are skipped entirely when the configuration disables them.
			if (check.isBlnCheck()) {
				check_batchSave(cr, list, check, batchSize);
			}
			if (!cr.isSuccess()) {
				em.setFlushMode(FlushModeType.COMMIT);
				throw new CheckResultException(cr);
			} else {
				deal_batchSave(cr, list, check, batchSize);
			}
		} finally {
			em.setFlushMode(previous);
		}
		return cr;
	}

	private void check_batchSave(CheckResult cr, List<T> list, BaseRepositoryCheck check, int batchSize) {
		// Flushing and clearing first writes out earlier pending changes and detaches all managed
		// entities, so the batch starts from an empty persistence context.
		em.flush();
		em.clear();

		int cur = 0;
		for (int i = 0; i < list.size(); i++) {
			T t = list.get(i);
			check_BeforeSave(cr, t, false, check);
			// Every batchSize indices the context is flushed and cleared to keep it small, so
			// batchSize must be positive, since zero makes the modulo throw ArithmeticException.
			// For 450 entities and batchSize 200, this fires at i=200 and i=400 and logs 1 - 200
			// and 201 - 400; the tail log then reports 401 - 450.
			if (i != 0 && i % batchSize == 0) {
				log.info("批量处理： 检查 第" + (cur + 1) + " - " + i + "条");

				cur = i;

				em.flush();
				em.clear();
			}
		}

		// An empty list leaves cur and the size both at 0, so nothing is logged.
		if (cur != list.size()) {
			log.info("批量处理： 检查 第" + (cur + 1) + " - " + list.size() + "条");
		}

		em.flush();
		em.clear();
	}

	private void deal_batchSave(CheckResult cr, List<T> list, BaseRepositoryCheck check, int batchSize) {
		em.flush();
		em.clear();

		int cur = 0;
		for (int i = 0; i < list.size(); i++) {
			T entity = list.get(i);

			// Each entity gets the same stored-field copy as a single save before it goes to the
			// inherited save.
			deal_BeforeSave(cr, entity);
			save(entity);

			if (i != 0 && i % batchSize == 0) {
				log.info("批量处理： 保存 第" + (cur + 1) + " - " + i + "条");

				cur = i;

				// Clearing detaches the entities saved so far, so changes made to them after this
				// point are not tracked.
				em.flush();
				em.clear();
			}
		}

		if (cur != list.size()) {
			log.info("批量处理： 保存 第" + (cur + 1) + " - " + list.size() + "条");
		}

		em.flush();
		em.clear();
	}

	public Class<T> getEntityClass() {
		return entityClass;
	}

	/**
	 * 将实体从持久化上下文中分离
	 */
	@Override
	public void detach(T t) {
		// After detaching, later changes to t are not written back unless it is saved again.
		em.detach(t);
	}

}
