package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a diploma requirement with four String fields. Missing keys leave fields null.
 */
public class Diploma implements Serializable{

    @SerializedName("id")
    private String id;
    /**
     * The keys "diplomaField" and "field" are separate. Each fills only its own field, and one is
     * never copied into the other.
     */
    @SerializedName("diplomaField")
    private String diplomaField;
    @SerializedName("field")
    private String field;
    /**
     * Kept as text, so compare with equals.
     */
    @SerializedName("importance")
    private String importance;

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
     *     The diplomaField
     */
    public String getDiplomaField() {
        return diplomaField;
    }

    /**
     * 
     * @param diplomaField
     *     The diplomaField
     */
    public void setDiplomaField(String diplomaField) {
        this.diplomaField = diplomaField;
    }

    /**
     * 
     * @return
     *     The field
     */
    public String getField() {
        return field;
    }

    /**
     * 
     * @param field
     *     The field
     */
    public void setField(String field) {
        this.field = field;
    }

    /**
     * 
     * @return
     *     The importance
     */
    public String getImportance() {
        return importance;
    }

    /**
     * 
     * @param importance
     *     The importance
     */
    public void setImportance(String importance) {
        this.importance = importance;
    }

}
