/*
 * Holds a member's professional profile as Gson maps it from JSON keys of the same names. It has
 * plain getter and setter pairs over string fields and one boxed flag, and nothing here validates
 * or combines the values.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberProfile implements Serializable{

    @SerializedName("id")
    private String id;
    @SerializedName("profile")
    private String profile;
    @SerializedName("profession")
    private String profession;
    @SerializedName("actualCompany")
    private String actualCompany;
    @SerializedName("activitySector")
    private String activitySector;
    /**
     * Stored as one string exactly as received, and this class does not split it into separate
     * skills.
     */
    @SerializedName("mainSkills")
    private String mainSkills;
    /**
     * Boxed Boolean, so a missing key leaves null, which differs from false. Unboxing it in a
     * condition without a null check throws NullPointerException.
     */
    @SerializedName("studentMentorship")
    private Boolean studentMentorship;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getActualCompany() {
        return actualCompany;
    }

    public void setActualCompany(String actualCompany) {
        this.actualCompany = actualCompany;
    }

    public String getActivitySector() {
        return activitySector;
    }

    public void setActivitySector(String activitySector) {
        this.activitySector = activitySector;
    }

    public String getMainSkills() {
        return mainSkills;
    }

    public void setMainSkills(String mainSkills) {
        this.mainSkills = mainSkills;
    }

    public Boolean getStudentMentorship() {
        return studentMentorship;
    }

    public void setStudentMentorship(Boolean studentMentorship) {
        this.studentMentorship = studentMentorship;
    }

}
