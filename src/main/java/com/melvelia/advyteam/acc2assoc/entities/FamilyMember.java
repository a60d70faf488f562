/*
 * Holds one family member's record as Gson maps it from JSON. Each field is filled from the key
 * named in its SerializedName annotation, and the getter and setter pairs read and replace the
 * stored values without checks or conversion. Dates stay as the text received. Three fields are
 * typed Object, so they keep whatever JSON value arrives in Gson's generic form. Being
 * Serializable, an instance can also go through Java serialization, which needs every non-null
 * field value to be serializable too.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyMember implements Serializable{

    /**
     * Key names must match the JSON exactly, and a key absent from the payload leaves its field
     * null because no default is assigned.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("relationshipType")
    private String relationshipType;
    @SerializedName("memberLastname")
    private String memberLastname;
    @SerializedName("memberFirstName")
    private String memberFirstName;
    /**
     * memberSexe is read and written as a plain string, and no set of allowed values is checked
     * here.
     */
    @SerializedName("memberSexe")
    private String memberSexe;
    /**
     * The birthday and the start and end dates below are stored unparsed. Any format the source
     * sends passes through, so comparing them as dates needs parsing outside this class.
     */
    @SerializedName("memberBirthday")
    private String memberBirthday;
    @SerializedName("education")
    private String education;
    @SerializedName("educationStartDate")
    private String educationStartDate;
    /**
     * Typed Object, so the runtime value follows the JSON: a string lands as a String, a number as
     * a Double, an object as a map and a JSON null as null. Check the type before casting.
     */
    @SerializedName("educationEndDate")
    private Object educationEndDate;
    @SerializedName("healthInsurance")
    private String healthInsurance;
    @SerializedName("healthInsuranceStartDate")
    private String healthInsuranceStartDate;
    @SerializedName("healthInsuranceEndDate")
    private String healthInsuranceEndDate;
    @SerializedName("adoption")
    private String adoption;
    /**
     * Same Object typing as educationEndDate, so the runtime class of this value varies with the
     * payload.
     */
    @SerializedName("adoptionEffectiveDate")
    private Object adoptionEffectiveDate;
    @SerializedName("disability")
    private String disability;
    @SerializedName("disabilityEffectiveDate")
    private Object disabilityEffectiveDate;

    public String getId() {
        return id;
    }

    /**
     * Setters store the value as given, including null. Gson omits a null field from its output
     * unless that Gson instance was built with serializeNulls.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public String getMemberLastname() {
        return memberLastname;
    }

    public void setMemberLastname(String memberLastname) {
        this.memberLastname = memberLastname;
    }

    public String getMemberFirstName() {
        return memberFirstName;
    }

    public void setMemberFirstName(String memberFirstName) {
        this.memberFirstName = memberFirstName;
    }

    public String getMemberSexe() {
        return memberSexe;
    }

    public void setMemberSexe(String memberSexe) {
        this.memberSexe = memberSexe;
    }

    public String getMemberBirthday() {
        return memberBirthday;
    }

    public void setMemberBirthday(String memberBirthday) {
        this.memberBirthday = memberBirthday;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEducationStartDate() {
        return educationStartDate;
    }

    public void setEducationStartDate(String educationStartDate) {
        this.educationStartDate = educationStartDate;
    }

    public Object getEducationEndDate() {
        return educationEndDate;
    }

    public void setEducationEndDate(Object educationEndDate) {
        this.educationEndDate = educationEndDate;
    }

    public String getHealthInsurance() {
        return healthInsurance;
    }

    public void setHealthInsurance(String healthInsurance) {
        this.healthInsurance = healthInsurance;
    }

    public String getHealthInsuranceStartDate() {
        return healthInsuranceStartDate;
    }

    public void setHealthInsuranceStartDate(String healthInsuranceStartDate) {
        this.healthInsuranceStartDate = healthInsuranceStartDate;
    }

    public String getHealthInsuranceEndDate() {
        return healthInsuranceEndDate;
    }

    public void setHealthInsuranceEndDate(String healthInsuranceEndDate) {
        this.healthInsuranceEndDate = healthInsuranceEndDate;
    }

    public String getAdoption() {
        return adoption;
    }

    public void setAdoption(String adoption) {
        this.adoption = adoption;
    }

    public Object getAdoptionEffectiveDate() {
        return adoptionEffectiveDate;
    }

    public void setAdoptionEffectiveDate(Object adoptionEffectiveDate) {
        this.adoptionEffectiveDate = adoptionEffectiveDate;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public Object getDisabilityEffectiveDate() {
        return disabilityEffectiveDate;
    }

    public void setDisabilityEffectiveDate(Object disabilityEffectiveDate) {
        this.disabilityEffectiveDate = disabilityEffectiveDate;
    }

}
