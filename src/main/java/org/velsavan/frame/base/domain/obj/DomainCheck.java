/*
 * Keeps check objects in three lists, one each for insert, update and delete, and finds entries in
 * the list chosen by the operation type. Lookups scan linearly and return the first match, and
 * merge lets one DomainCheck absorb another's lists.
 */
package org.velsavan.frame.base.domain.obj;

import java.util.ArrayList;
import java.util.List;

import org.velsavan.frame.base.domain.check.dic.CheckType;
import org.velsavan.frame.base.domain.check.dic.DomainOperType;
import org.velsavan.frame.base.domain.check.obj.CheckObject;

/**
 * 放数据库common检核的对象,以及其他检核用的定制对象的载体
 */
public class DomainCheck{
	/**
	 * 针对insert操作的检核集合
	 */
	List<CheckObject> checkList_Insert = new ArrayList<CheckObject>();
	/**
	 * 针对update操作的检核集合
	 */
	List<CheckObject> checkList_Update = new ArrayList<CheckObject>();
	/**
	 * 针对delete操作的检核集合
	 */
	List<CheckObject> checkList_Delete = new ArrayList<CheckObject>();

	/**
	 * Returns the live list, not a copy, so callers can add checks to it. A null dot throws
	 * NullPointerException from the switch, and any value outside the three cases gives null.
	 */
	public List<CheckObject> getListByDomainOperType(DomainOperType dot) {
		switch (dot) {
		case insert:
			return checkList_Insert;
		case update:
			return checkList_Update;
		case delete:
			return checkList_Delete;
		}
		return null;
	}

	/**
	 * 根据字段名称查询特定的CheckObject对象
	 */
	public CheckObject getCO_Field(String fieldName, CheckType type, DomainOperType dot) {
		// Matches on both field name and check type, comparing the type by identity. fieldName
		// must not be null, since equals is called on it.
		List<CheckObject> list = getListByDomainOperType(dot);
		if (list == null)
			return null;
		for (CheckObject co : list) {
			if (fieldName.equals(co.getFieldName()) && co.getType() == type)
				return co;
		}
		return null;
	}

	/**
	 * 根据id值查询特定的CheckObject对象
	 * 
	 * @param id
	 *            id值
	 */
	public CheckObject getCO_Id(String id, DomainOperType dot) {
		// Only the id is compared, so the operation type just picks which list to scan. A null id
		// throws NullPointerException once the list has any entry.
		List<CheckObject> list = getListByDomainOperType(dot);
		if (list == null)
			return null;
		for (CheckObject co : list) {
			if (id.equals(co.getId()))
				return co;
		}
		return null;
	}

	public List<CheckObject> getCheckList_Delete() {
		return checkList_Delete;
	}

	public DomainCheck setCheckList_Delete(List<CheckObject> checkList_Delete) {
		this.checkList_Delete = checkList_Delete;
		return this;
	}

	public List<CheckObject> getCheckList_Insert() {
		return checkList_Insert;
	}

	public DomainCheck setCheckList_Insert(List<CheckObject> checkList_Insert) {
		this.checkList_Insert = checkList_Insert;
		return this;
	}

	public List<CheckObject> getCheckList_Update() {
		return checkList_Update;
	}

	public DomainCheck setCheckList_Update(List<CheckObject> checkList_Update) {
		this.checkList_Update = checkList_Update;
		return this;
	}

	/**
	 * Appends otherDC's entries to these lists without removing duplicates, and leaves otherDC's
	 * lists unchanged.
	 */
	public void merge(DomainCheck otherDC) {
		this.checkList_Insert.addAll(otherDC.checkList_Insert);
		this.checkList_Update.addAll(otherDC.checkList_Update);
		this.checkList_Delete.addAll(otherDC.checkList_Delete);
	}

}
