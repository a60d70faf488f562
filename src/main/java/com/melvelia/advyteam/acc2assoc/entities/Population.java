/*
 * Describes a population as a code and label plus many filter lists, received from JSON through
 * Gson. The getter and setter pairs store and return references unchanged. Most lists are
 * List<Object>, so each element keeps Gson's generic reading of its JSON, while status is a
 * List<String> and members is a boxed count. No method here filters employees or computes members;
 * the object only carries the criteria and the count as sent.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Population implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("currentEmployee")
    private Object currentEmployee;
    @SerializedName("code")
    private String code;
    @SerializedName("entitled")
    private String entitled;
    /**
     * Each list starts null and stays null when its key is absent, so an empty criterion and a
     * missing one differ: [] gives an empty list, while absence gives null.
     */
    @SerializedName("filterPopulation")
    private List<Object> filterPopulation = null;
    /**
     * Elements are untyped. A JSON object inside jobs becomes a map, a string becomes a String and
     * a number becomes a Double such as 12.0, so check types before casting.
     */
    @SerializedName("jobs")
    private List<Object> jobs = null;
    @SerializedName("positions")
    private List<Object> positions = null;
    @SerializedName("companies")
    private List<Object> companies = null;
    @SerializedName("sites")
    private List<Object> sites = null;
    @SerializedName("organizationalEntities")
    private List<Object> organizationalEntities = null;
    @SerializedName("qualification")
    private List<Object> qualification = null;
    @SerializedName("classification")
    private List<Object> classification = null;
    @SerializedName("contractType")
    private List<Object> contractType = null;
    @SerializedName("contractNature")
    private List<Object> contractNature = null;
    @SerializedName("contractInterimOrganization")
    private List<Object> contractInterimOrganization = null;
    /**
     * Typed List<String>, so Gson reads a number element such as 3 as the text "3", while an
     * object element makes deserialization fail.
     */
    @SerializedName("status")
    private List<String> status = null;
    @SerializedName("type")
    private List<Object> type = null;
    @SerializedName("filterEmployeeIn")
    private List<Object> filterEmployeeIn = null;
    @SerializedName("filterEmployeeOut")
    private List<Object> filterEmployeeOut = null;
    /**
     * Typed String here, unlike the Object codeModel in News. A numeric JSON value is read as
     * text, and an object value is rejected.
     */
    @SerializedName("codeModel")
    private String codeModel;
    /**
     * Boxed Integer, so it is null when absent. A fractional JSON value such as 2.5 makes Gson
     * fail rather than round.
     */
    @SerializedName("members")
    private Integer members;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getCurrentEmployee() {
        return currentEmployee;
    }

    public void setCurrentEmployee(Object currentEmployee) {
        this.currentEmployee = currentEmployee;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEntitled() {
        return entitled;
    }

    public void setEntitled(String entitled) {
        this.entitled = entitled;
    }

    public List<Object> getFilterPopulation() {
        return filterPopulation;
    }

    public void setFilterPopulation(List<Object> filterPopulation) {
        this.filterPopulation = filterPopulation;
    }

    public List<Object> getJobs() {
        return jobs;
    }

    public void setJobs(List<Object> jobs) {
        this.jobs = jobs;
    }

    public List<Object> getPositions() {
        return positions;
    }

    public void setPositions(List<Object> positions) {
        this.positions = positions;
    }

    public List<Object> getCompanies() {
        return companies;
    }

    public void setCompanies(List<Object> companies) {
        this.companies = companies;
    }

    public List<Object> getSites() {
        return sites;
    }

    public void setSites(List<Object> sites) {
        this.sites = sites;
    }

    public List<Object> getOrganizationalEntities() {
        return organizationalEntities;
    }

    public void setOrganizationalEntities(List<Object> organizationalEntities) {
        this.organizationalEntities = organizationalEntities;
    }

    public List<Object> getQualification() {
        return qualification;
    }

    public void setQualification(List<Object> qualification) {
        this.qualification = qualification;
    }

    public List<Object> getClassification() {
        return classification;
    }

    public void setClassification(List<Object> classification) {
        this.classification = classification;
    }

    public List<Object> getContractType() {
        return contractType;
    }

    public void setContractType(List<Object> contractType) {
        this.contractType = contractType;
    }

    public List<Object> getContractNature() {
        return contractNature;
    }

    public void setContractNature(List<Object> contractNature) {
        this.contractNature = contractNature;
    }

    public List<Object> getContractInterimOrganization() {
        return contractInterimOrganization;
    }

    public void setContractInterimOrganization(List<Object> contractInterimOrganization) {
        this.contractInterimOrganization = contractInterimOrganization;
    }

    /**
     * Returns the live list, so adding a status through it changes this Population without calling
     * setStatus. It returns null when the field was never filled.
     */
    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public List<Object> getType() {
        return type;
    }

    public void setType(List<Object> type) {
        this.type = type;
    }

    public List<Object> getFilterEmployeeIn() {
        return filterEmployeeIn;
    }

    public void setFilterEmployeeIn(List<Object> filterEmployeeIn) {
        this.filterEmployeeIn = filterEmployeeIn;
    }

    public List<Object> getFilterEmployeeOut() {
        return filterEmployeeOut;
    }

    public void setFilterEmployeeOut(List<Object> filterEmployeeOut) {
        this.filterEmployeeOut = filterEmployeeOut;
    }

    public String getCodeModel() {
        return codeModel;
    }

    public void setCodeModel(String codeModel) {
        this.codeModel = codeModel;
    }

    /**
     * May return null when the key was absent, so unboxing the result to int needs a check first.
     */
    public Integer getMembers() {
        return members;
    }

    public void setMembers(Integer members) {
        this.members = members;
    }
}
