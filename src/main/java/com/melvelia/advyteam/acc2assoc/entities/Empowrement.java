/*
 * Holds one empowerment requirement as four string fields that Gson binds to the JSON keys in
 * their annotations; the accessors only read and replace them.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The class name and the keys below are spelled differently, which does not matter to Gson: only
 * the annotation strings are matched against the JSON.
 */
public class Empowrement implements Serializable{

    @SerializedName("id")
    private String id;
    @SerializedName("empowermentModel")
    private String empowermentModel;
    /**
     * Importance and type are free strings; the class neither limits them to known values nor
     * checks them against each other.
     */
    @SerializedName("empowermentImportance")
    private String empowermentImportance;
    @SerializedName("empowermentType")
    private String empowermentType;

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
     *     The empowermentModel
     */
    public String getEmpowermentModel() {
        return empowermentModel;
    }

    /**
     * 
     * @param empowermentModel
     *     The empowermentModel
     */
    public void setEmpowermentModel(String empowermentModel) {
        this.empowermentModel = empowermentModel;
    }

    /**
     * 
     * @return
     *     The empowermentImportance
     */
    public String getEmpowermentImportance() {
        return empowermentImportance;
    }

    /**
     * 
     * @param empowermentImportance
     *     The empowermentImportance
     */
    public void setEmpowermentImportance(String empowermentImportance) {
        // A null argument is stored as is, and Gson omits null fields when writing JSON unless its
        // serializeNulls option is set.
        this.empowermentImportance = empowermentImportance;
    }

    /**
     * 
     * @return
     *     The empowermentType
     */
    public String getEmpowermentType() {
        return empowermentType;
    }

    /**
     * 
     * @param empowermentType
     *     The empowermentType
     */
    public void setEmpowermentType(String empowermentType) {
        this.empowermentType = empowermentType;
    }

}
