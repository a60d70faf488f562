/*
 * Groups the experience requirements of a position into one Gson-mapped object: an id, three
 * untyped values and an untyped list, with getters and setters that only read and replace fields.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Experiences implements Serializable{

    @SerializedName("id")
    private String id;
    /**
     * sector, yearsOfExperience and experienceImportance are Object, so Gson keeps the JSON shape
     * it finds; a yearsOfExperience given as 3 comes back as the Double 3.0, and a caller casting
     * it to Integer would get a ClassCastException.
     */
    @SerializedName("sector")
    private Object sector;
    @SerializedName("yearsOfExperience")
    private Object yearsOfExperience;
    @SerializedName("experienceImportance")
    private Object experienceImportance;
    /**
     * Each element of this list is a generic Gson value, such as a map for a JSON object, since no
     * element type is given.
     */
    @SerializedName("experiencesRequirement")
    private List<Object> experiencesRequirement;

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
     *     The sector
     */
    public Object getSector() {
        return sector;
    }

    /**
     * 
     * @param sector
     *     The sector
     */
    public void setSector(Object sector) {
        this.sector = sector;
    }

    /**
     * 
     * @return
     *     The yearsOfExperience
     */
    public Object getYearsOfExperience() {
        return yearsOfExperience;
    }

    /**
     * 
     * @param yearsOfExperience
     *     The yearsOfExperience
     */
    public void setYearsOfExperience(Object yearsOfExperience) {
        this.yearsOfExperience = yearsOfExperience;
    }

    /**
     * 
     * @return
     *     The experienceImportance
     */
    public Object getExperienceImportance() {
        return experienceImportance;
    }

    /**
     * 
     * @param experienceImportance
     *     The experienceImportance
     */
    public void setExperienceImportance(Object experienceImportance) {
        this.experienceImportance = experienceImportance;
    }

    /**
     * 
     * @return
     *     The experiencesRequirement
     */
    public List<Object> getExperiencesRequirement() {
        return experiencesRequirement;
    }

    /**
     * 
     * @param experiencesRequirement
     *     The experiencesRequirement
     */
    public void setExperiencesRequirement(List<Object> experiencesRequirement) {
        // Keeps the passed list itself rather than a copy, so the caller and this object share
        // later changes.
        this.experiencesRequirement = experiencesRequirement;
    }

}
