/*
 * Records one manager assignment period for an entity, read and written by Gson through the keys
 * in each @SerializedName annotation, with accessors that only get and set fields.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EntityManager implements Serializable{

    @SerializedName("id")
    private String id;
    /**
     * The start date is a String but the end date is typed Object, so Gson keeps a JSON null end
     * date as null and a string end date as a String; code reading the end date must handle both.
     */
    @SerializedName("entityManagerStartDate")
    private String entityManagerStartDate;
    @SerializedName("entityManagerEndDate")
    private Object entityManagerEndDate;
    /**
     * This field holds a plain string, not a nested object, so a JSON object under this key fails
     * parsing.
     */
    @SerializedName("entityManager")
    private String entityManager;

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
     *     The entityManagerStartDate
     */
    public String getEntityManagerStartDate() {
        return entityManagerStartDate;
    }

    /**
     * 
     * @param entityManagerStartDate
     *     The entityManagerStartDate
     */
    public void setEntityManagerStartDate(String entityManagerStartDate) {
        this.entityManagerStartDate = entityManagerStartDate;
    }

    /**
     * 
     * @return
     *     The entityManagerEndDate
     */
    public Object getEntityManagerEndDate() {
        return entityManagerEndDate;
    }

    /**
     * 
     * @param entityManagerEndDate
     *     The entityManagerEndDate
     */
    public void setEntityManagerEndDate(Object entityManagerEndDate) {
        this.entityManagerEndDate = entityManagerEndDate;
    }

    /**
     * 
     * @return
     *     The entityManager
     */
    public String getEntityManager() {
        return entityManager;
    }

    /**
     * 
     * @param entityManager
     *     The entityManager
     */
    public void setEntityManager(String entityManager) {
        this.entityManager = entityManager;
    }

}
