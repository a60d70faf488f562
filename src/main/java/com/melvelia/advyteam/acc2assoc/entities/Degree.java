/*
 * Represents one degree entry as a flat set of string fields that Gson binds to the JSON keys
 * named in each @SerializedName annotation. The accessors only read and replace values; no field
 * is parsed, trimmed or validated, and absent keys leave null.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM-computed one changes whenever fields change,
 * breaking reads of previously serialized degrees.
 */
public class Degree implements Serializable{

    @SerializedName("id")
    private String id;
    /**
     * Every field is a String, so Gson turns a JSON number or boolean under these keys into its
     * text, for instance 2015 into "2015", rather than rejecting it.
     */
    @SerializedName("diploma")
    private String diploma;
    @SerializedName("institution")
    private String institution;
    @SerializedName("achievementStatus")
    private String achievementStatus;
    @SerializedName("promotion")
    private String promotion;
    /**
     * The document field holds only a string from the payload; this class never reads or fetches
     * anything through it.
     */
    @SerializedName("diplomaDocument")
    private String diplomaDocument;
    @SerializedName("speciality")
    private String speciality;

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
     *     The diploma
     */
    public String getDiploma() {
        return diploma;
    }

    /**
     * 
     * @param diploma
     *     The diploma
     */
    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    /**
     * 
     * @return
     *     The institution
     */
    public String getInstitution() {
        return institution;
    }

    /**
     * 
     * @param institution
     *     The institution
     */
    public void setInstitution(String institution) {
        this.institution = institution;
    }

    /**
     * 
     * @return
     *     The achievementStatus
     */
    public String getAchievementStatus() {
        return achievementStatus;
    }

    /**
     * 
     * @param achievementStatus
     *     The achievementStatus
     */
    public void setAchievementStatus(String achievementStatus) {
        this.achievementStatus = achievementStatus;
    }

    /**
     * 
     * @return
     *     The promotion
     */
    public String getPromotion() {
        return promotion;
    }

    /**
     * 
     * @param promotion
     *     The promotion
     */
    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    /**
     * 
     * @return
     *     The diplomaDocument
     */
    public String getDiplomaDocument() {
        return diplomaDocument;
    }

    /**
     * 
     * @param diplomaDocument
     *     The diplomaDocument
     */
    public void setDiplomaDocument(String diplomaDocument) {
        // Stores the reference as given; null is accepted and later returned unchanged by the
        // getter.
        this.diplomaDocument = diplomaDocument;
    }

    /**
     * 
     * @return
     *     The speciality
     */
    public String getSpeciality() {
        return speciality;
    }

    /**
     * 
     * @param speciality
     *     The speciality
     */
    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

}
