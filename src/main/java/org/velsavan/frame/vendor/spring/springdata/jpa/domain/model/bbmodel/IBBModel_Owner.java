/*
 * Owner contract: the owner string is kept out of JSON, while the transient owner flag is written.
 * The setters return IBaseModel_Owner, so chained calls stay on the combined type, and
 * ABaseModel_Owner leaves the last three methods to concrete entities.
 */
package org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.bbmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.velsavan.frame.vendor.spring.springdata.jpa.domain.model.IBaseModel_Owner;

public interface IBBModel_Owner {

    @JsonIgnore
    String getOwner();

    @JsonIgnore
    IBaseModel_Owner setOwner(String owner);

    boolean isBlnOwner();

    IBaseModel_Owner setBlnOwner(boolean blnOwner);

    @JsonIgnore
    String getCurOwner();

    boolean autoSetOwner();

    boolean checkAuthority();

}
