/*
 * Gson model of the member data returned by the identical-membership check, with plain getters and
 * setters and no validation.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The known member that the identical-membership check answers with.
 */
public class Member implements Serializable {

    /**
     * Each field is a nullable string taken as sent, birthDay included, so a key absent from the
     * JSON leaves its field null.
     */
    @SerializedName("email")
    private String email;
    @SerializedName("personalPhone")
    private String personalPhone;
    @SerializedName("birthDay")
    private String birthDay;
    @SerializedName("speciality")
    private String speciality;
    @SerializedName("civility")
    private String civility;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPersonalPhone() {
        return personalPhone;
    }

    public void setPersonalPhone(String personalPhone) {
        this.personalPhone = personalPhone;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    /**
     * Civility and speciality hold whatever strings the JSON carries; nothing here maps them to a
     * label.
     */
    public String getCivility() {
        return civility;
    }

    public void setCivility(String civility) {
        this.civility = civility;
    }
}
