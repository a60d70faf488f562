/*
 * Holds one assignment record that Gson reads from and writes to JSON, each field bound to the key
 * named in its @SerializedName annotation. The getters and setters only read and replace fields,
 * with no checks or conversion. The record links three nested objects, the affected organizational
 * entity, job and position, which Gson builds recursively from nested JSON objects. Keys missing
 * from the input leave their fields null.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or changing a field makes streams written before the change unreadable.
 */
public class Affectation implements Serializable{

    @SerializedName("id")
    private String id;
    /**
     * The effective date is kept as the raw JSON string; nothing here parses or checks its format.
     */
    @SerializedName("affectationEffectiveDate")
    private String affectationEffectiveDate;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives: null stays null, a string becomes a
     * String, an object becomes a map.
     */
    @SerializedName("affectationEndDate")
    private Object affectationEndDate;
    @SerializedName("affectedOrganizationalEntity")
    private AffectedOrganizationalEntity affectedOrganizationalEntity;
    @SerializedName("affectedJob")
    private AffectedJob affectedJob;
    @SerializedName("affectedPosition")
    private AffectedPosition affectedPosition;
    @SerializedName("comment")
    private Object comment;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The affectationEffectiveDate
     */
    public String getAffectationEffectiveDate() {
        return affectationEffectiveDate;
    }

    /**
     * 
     * @param affectationEffectiveDate
     *     The affectationEffectiveDate
     */
    public void setAffectationEffectiveDate(String affectationEffectiveDate) {
        this.affectationEffectiveDate = affectationEffectiveDate;
    }

    /**
     * 
     * @return
     *     The affectationEndDate
     */
    public Object getAffectationEndDate() {
        return affectationEndDate;
    }

    /**
     * 
     * @param affectationEndDate
     *     The affectationEndDate
     */
    public void setAffectationEndDate(Object affectationEndDate) {
        this.affectationEndDate = affectationEndDate;
    }

    /**
     * 
     * @return
     *     The affectedOrganizationalEntity
     */
    public AffectedOrganizationalEntity getAffectedOrganizationalEntity() {
        return affectedOrganizationalEntity;
    }

    /**
     * 
     * @param affectedOrganizationalEntity
     *     The affectedOrganizationalEntity
     */
    public void setAffectedOrganizationalEntity(AffectedOrganizationalEntity affectedOrganizationalEntity) {
        this.affectedOrganizationalEntity = affectedOrganizationalEntity;
    }

    /**
     * 
     * @return
     *     The affectedJob
     */
    public AffectedJob getAffectedJob() {
        return affectedJob;
    }

    /**
     * 
     * @param affectedJob
     *     The affectedJob
     */
    public void setAffectedJob(AffectedJob affectedJob) {
        this.affectedJob = affectedJob;
    }

    /**
     * 
     * @return
     *     The affectedPosition
     */
    public AffectedPosition getAffectedPosition() {
        return affectedPosition;
    }

    /**
     * 
     * @param affectedPosition
     *     The affectedPosition
     */
    public void setAffectedPosition(AffectedPosition affectedPosition) {
        this.affectedPosition = affectedPosition;
    }

    /**
     * 
     * @return
     *     The comment
     */
    public Object getComment() {
        return comment;
    }

    /**
     * 
     * @param comment
     *     The comment
     */
    public void setComment(Object comment) {
        // Replaces the reference as given; passing null clears the comment.
        this.comment = comment;
    }

}
