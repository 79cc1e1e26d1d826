package org.velsavan.data;

import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Where;
import org.velsavan.frame.base.domain.annotation.check.Zen_DC_Unique_Field;
import org.velsavan.frame.base.domain.annotation.query.Zen_Query;
import org.velsavan.frame.base.domain.databasecheck.custom.annotation.Zen_Check_Dic;
import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.BaseModel;

/** An entity of the tests' own for the unique-field rule, the query builder and the dictionary check. */
@Entity(name = "zen_t_probe")
@Where(clause = "has_del='0'")
public class Probe extends BaseModel {
	/**
	 * The code field is the one the unique-field rule checks; ProbeRepository counts rows by this
	 * same column.
	 */
	@Zen_DC_Unique_Field(fieldName = "编号")
	@Zen_Query
	private String code;
	/**
	 * Name is queried with "like"; code and the or-groups use the default query form.
	 */
	@Zen_Query("like")
	private String name;
	/**
	 * The kind value is checked against the "t4_kind" dictionary.
	 */
	@Zen_Check_Dic("t4_kind")
	private String kind;
	/** Or-groups for the query builder: field name to value. */
	@Zen_Query
	@Transient
	List<Map<String, Object>> or;

	public String getCode() { return code; }
	/**
	 * Setters return this so a test can build a Probe in one chained expression.
	 */
	public Probe setCode(String code) { this.code = code; return this; }
	public String getName() { return name; }
	public Probe setName(String name) { this.name = name; return this; }
	public String getKind() { return kind; }
	public Probe setKind(String kind) { this.kind = kind; return this; }
}
