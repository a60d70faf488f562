/*
 * Holds the staffing figures for one dated entry, read from and written to JSON by Gson: minimum,
 * ideal and maximum head counts, plus real staff, staff gap and authorized overstaffing values.
 * The class stores these as given. It computes nothing from them and does not check that minimum,
 * ideal and maximum are in order.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StaffManagement implements Serializable {

    @SerializedName("id")
    private String id;
    /**
     * Kept as the raw JSON string; no date format is parsed or enforced here.
     */
    @SerializedName("staffEffectiveDate")
    private String staffEffectiveDate;
    /**
     * Integer rather than int, so a missing or null count stays null instead of becoming 0, and
     * callers must null-check before doing arithmetic.
     */
    @SerializedName("minStaff")
    private Integer minStaff;
    @SerializedName("idealStaff")
    private Integer idealStaff;
    @SerializedName("maxStaff")
    private Integer maxStaff;
    /**
     * Object-typed, like staffGap and authorizedOverstaffing, so Gson keeps the JSON value's own
     * shape (a Double for a number) and callers must check the type before casting.
     */
    @SerializedName("realStaff")
    private Object realStaff;
    @SerializedName("staffGap")
    private Object staffGap;
    @SerializedName("authorizedOverstaffing")
    private Object authorizedOverstaffing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStaffEffectiveDate() {
        return staffEffectiveDate;
    }

    public void setStaffEffectiveDate(String staffEffectiveDate) {
        this.staffEffectiveDate = staffEffectiveDate;
    }

    public Integer getMinStaff() {
        return minStaff;
    }

    public void setMinStaff(Integer minStaff) {
        this.minStaff = minStaff;
    }

    public Integer getIdealStaff() {
        return idealStaff;
    }

    public void setIdealStaff(Integer idealStaff) {
        this.idealStaff = idealStaff;
    }

    public Integer getMaxStaff() {
        return maxStaff;
    }

    public void setMaxStaff(Integer maxStaff) {
        this.maxStaff = maxStaff;
    }

    public Object getRealStaff() {
        return realStaff;
    }

    public void setRealStaff(Object realStaff) {
        this.realStaff = realStaff;
    }

    public Object getStaffGap() {
        return staffGap;
    }

    public void setStaffGap(Object staffGap) {
        this.staffGap = staffGap;
    }

    public Object getAuthorizedOverstaffing() {
        return authorizedOverstaffing;
    }

    public void setAuthorizedOverstaffing(Object authorizedOverstaffing) {
        this.authorizedOverstaffing = authorizedOverstaffing;
    }
}
