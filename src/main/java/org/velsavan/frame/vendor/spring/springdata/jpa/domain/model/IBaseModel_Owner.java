/*
 * Joins the id and soft-delete contract with the owner contract, so ABaseModel_Owner implements
 * both as one type.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel.IBBModel_Owner;

public interface IBaseModel_Owner extends IBaseModel, IBBModel_Owner {

}
