/*
 * Contract shared by both base entity classes: an id plus the soft-delete marker and the
 * real-delete flag, with every setter returning the model for chaining. The @JsonIgnore marks keep
 * both delete fields out of JSON.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public interface IBaseModel extends Serializable {

	String getId();

	IBaseModel setId(String id);

	@JsonIgnore
	boolean isWantRealDelete();

	@JsonIgnore
	IBaseModel setWantRealDelete(boolean wantRealDelete);

	@JsonIgnore
	String getHasDel();

	@JsonIgnore
	IBaseModel setHasDel(String hasDel);

}
