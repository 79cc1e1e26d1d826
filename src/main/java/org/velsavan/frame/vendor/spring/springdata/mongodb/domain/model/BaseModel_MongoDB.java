/*
 * Abstract base for MongoDB documents with a string id plus creation and last-change timestamps,
 * which Spring Data auditing fills on save when auditing is enabled; subclasses add their own
 * fields.
 */
package org.velsavan.frame.vendor.spring.springdata.mongodb.domain.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import org.joda.time.DateTime;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.LastModifiedDate;

/**
 * Jackson leaves out null or empty fields, so an unsaved document serializes without _id and the
 * timestamps.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public abstract class BaseModel_MongoDB {

    @Id
    private String _id;

    @CreatedDate
    private DateTime created_at;
    @LastModifiedDate
    private DateTime updated_at;

    public BaseModel_MongoDB() {

    }

    public String get_id() {
        return _id;
    }

    public DateTime getCreated_at() {
        return created_at;
    }

    public DateTime getUpdated_at() {
        return updated_at;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setCreated_at(DateTime created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(DateTime updated_at) {
        this.updated_at = updated_at;
    }
}
