/*
 * Carries one hiring-and-leave record mapped from JSON by Gson. hiringCompany and affectedSite are
 * deserialized as nested HiringCompany and AffectedSite objects, and the leave-side fields are
 * kept as untyped values. The accessors only read and replace fields, and nothing here checks one
 * value against another, such as a leave date against the hiring date.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HiringExit implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("hiringEffectiveDate")
    private String hiringEffectiveDate;
    @SerializedName("hiringReason")
    private String hiringReason;
    /**
     * Gson builds this nested object from the JSON object under the key. A JSON null or a missing
     * key leaves the reference null, so chained calls on it need a null check.
     */
    @SerializedName("hiringCompany")
    private HiringCompany hiringCompany;
    @SerializedName("affectedSite")
    private AffectedSite affectedSite;
    /**
     * These five fields are Object, so each holds Gson's generic reading (String, Double, Boolean,
     * List, map) or null. The leave reason, for example, may not be a String at runtime.
     */
    @SerializedName("leaveDate")
    private Object leaveDate;
    @SerializedName("leaveReason")
    private Object leaveReason;
    @SerializedName("notificationDate")
    private Object notificationDate;
    @SerializedName("possibleRehiring")
    private Object possibleRehiring;
    @SerializedName("observation")
    private Object observation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHiringEffectiveDate() {
        return hiringEffectiveDate;
    }

    public void setHiringEffectiveDate(String hiringEffectiveDate) {
        this.hiringEffectiveDate = hiringEffectiveDate;
    }

    public String getHiringReason() {
        return hiringReason;
    }

    public void setHiringReason(String hiringReason) {
        this.hiringReason = hiringReason;
    }

    public HiringCompany getHiringCompany() {
        return hiringCompany;
    }

    public void setHiringCompany(HiringCompany hiringCompany) {
        this.hiringCompany = hiringCompany;
    }

    public AffectedSite getAffectedSite() {
        return affectedSite;
    }

    public void setAffectedSite(AffectedSite affectedSite) {
        this.affectedSite = affectedSite;
    }

    public Object getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(Object leaveDate) {
        this.leaveDate = leaveDate;
    }

    public Object getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(Object leaveReason) {
        this.leaveReason = leaveReason;
    }

    public Object getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(Object notificationDate) {
        this.notificationDate = notificationDate;
    }

    public Object getPossibleRehiring() {
        return possibleRehiring;
    }

    public void setPossibleRehiring(Object possibleRehiring) {
        this.possibleRehiring = possibleRehiring;
    }

    public Object getObservation() {
        return observation;
    }

    public void setObservation(Object observation) {
        this.observation = observation;
    }
}
