/*
 * Models one employment contract record that Gson maps to and from JSON, each field tied to the
 * key in its @SerializedName annotation. Type, nature, start date and duration are strings, while
 * the end dates, trial period bounds, interim organization and the three pay-related values are
 * typed Object and keep whatever JSON shape arrives. The getters and setters only read and replace
 * fields. Nothing links fields to each other, so no method derives a duration from the dates or
 * checks their order.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serialization identity comes from the JVM's computed serialVersionUID, since none is declared,
 * so any structural edit makes earlier serialized contracts unreadable.
 */
public class Contract implements Serializable{

    @SerializedName("id")
    private String id;
    @SerializedName("contractType")
    private String contractType;
    @SerializedName("contractNature")
    private String contractNature;
    /**
     * The start date is the raw JSON string; it is never parsed here.
     */
    @SerializedName("contractStartDate")
    private String contractStartDate;
    /**
     * For each Object field, Gson's generic adapter picks the Java type from the JSON token: null
     * gives null, a string gives String, true gives Boolean, and a number gives Double, so 12
     * comes back as 12.0.
     */
    @SerializedName("contractEndDate")
    private Object contractEndDate;
    @SerializedName("contractPlannedEndDate")
    private Object contractPlannedEndDate;
    /**
     * Duration is a String, not a number, so any arithmetic on it needs the caller to parse it;
     * Gson reads a JSON number under this key as its text, so 6 becomes the string "6".
     */
    @SerializedName("contractDuration")
    private String contractDuration;
    @SerializedName("contractStartTrialPeriod")
    private Object contractStartTrialPeriod;
    @SerializedName("contractEndTrialPeriod")
    private Object contractEndTrialPeriod;
    @SerializedName("contractInterimOrganization")
    private Object contractInterimOrganization;
    /**
     * salaryCoefficient, smicSchedule and maxSocialSecurity are untyped, so a caller doing
     * arithmetic must check for null and cast, from Double when the JSON held a number.
     */
    @SerializedName("salaryCoefficient")
    private Object salaryCoefficient;
    @SerializedName("smicSchedule")
    private Object smicSchedule;
    @SerializedName("maxSocialSecurity")
    private Object maxSocialSecurity;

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
     *     The contractType
     */
    public String getContractType() {
        return contractType;
    }

    /**
     * 
     * @param contractType
     *     The contractType
     */
    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    /**
     * 
     * @return
     *     The contractNature
     */
    public String getContractNature() {
        return contractNature;
    }

    /**
     * 
     * @param contractNature
     *     The contractNature
     */
    public void setContractNature(String contractNature) {
        this.contractNature = contractNature;
    }

    /**
     * 
     * @return
     *     The contractStartDate
     */
    public String getContractStartDate() {
        return contractStartDate;
    }

    /**
     * 
     * @param contractStartDate
     *     The contractStartDate
     */
    public void setContractStartDate(String contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    /**
     * 
     * @return
     *     The contractEndDate
     */
    public Object getContractEndDate() {
        // Returns null both when the JSON held null and when the key was absent; the two cases
        // cannot be told apart from this object.
        return contractEndDate;
    }

    /**
     * 
     * @param contractEndDate
     *     The contractEndDate
     */
    public void setContractEndDate(Object contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    /**
     * 
     * @return
     *     The contractPlannedEndDate
     */
    public Object getContractPlannedEndDate() {
        return contractPlannedEndDate;
    }

    /**
     * 
     * @param contractPlannedEndDate
     *     The contractPlannedEndDate
     */
    public void setContractPlannedEndDate(Object contractPlannedEndDate) {
        this.contractPlannedEndDate = contractPlannedEndDate;
    }

    /**
     * 
     * @return
     *     The contractDuration
     */
    public String getContractDuration() {
        return contractDuration;
    }

    /**
     * 
     * @param contractDuration
     *     The contractDuration
     */
    public void setContractDuration(String contractDuration) {
        this.contractDuration = contractDuration;
    }

    /**
     * 
     * @return
     *     The contractStartTrialPeriod
     */
    public Object getContractStartTrialPeriod() {
        return contractStartTrialPeriod;
    }

    /**
     * 
     * @param contractStartTrialPeriod
     *     The contractStartTrialPeriod
     */
    public void setContractStartTrialPeriod(Object contractStartTrialPeriod) {
        this.contractStartTrialPeriod = contractStartTrialPeriod;
    }

    /**
     * 
     * @return
     *     The contractEndTrialPeriod
     */
    public Object getContractEndTrialPeriod() {
        return contractEndTrialPeriod;
    }

    /**
     * 
     * @param contractEndTrialPeriod
     *     The contractEndTrialPeriod
     */
    public void setContractEndTrialPeriod(Object contractEndTrialPeriod) {
        this.contractEndTrialPeriod = contractEndTrialPeriod;
    }

    /**
     * 
     * @return
     *     The contractInterimOrganization
     */
    public Object getContractInterimOrganization() {
        return contractInterimOrganization;
    }

    /**
     * 
     * @param contractInterimOrganization
     *     The contractInterimOrganization
     */
    public void setContractInterimOrganization(Object contractInterimOrganization) {
        this.contractInterimOrganization = contractInterimOrganization;
    }

    /**
     * 
     * @return
     *     The salaryCoefficient
     */
    public Object getSalaryCoefficient() {
        return salaryCoefficient;
    }

    /**
     * 
     * @param salaryCoefficient
     *     The salaryCoefficient
     */
    public void setSalaryCoefficient(Object salaryCoefficient) {
        // Accepts any object, so a value set here need not match what Gson would produce; Gson
        // writes it back out with the adapter for its runtime type.
        this.salaryCoefficient = salaryCoefficient;
    }

    /**
     * 
     * @return
     *     The smicSchedule
     */
    public Object getSmicSchedule() {
        return smicSchedule;
    }

    /**
     * 
     * @param smicSchedule
     *     The smicSchedule
     */
    public void setSmicSchedule(Object smicSchedule) {
        this.smicSchedule = smicSchedule;
    }

    /**
     * 
     * @return
     *     The maxSocialSecurity
     */
    public Object getMaxSocialSecurity() {
        return maxSocialSecurity;
    }

    /**
     * 
     * @param maxSocialSecurity
     *     The maxSocialSecurity
     */
    public void setMaxSocialSecurity(Object maxSocialSecurity) {
        this.maxSocialSecurity = maxSocialSecurity;
    }

}
