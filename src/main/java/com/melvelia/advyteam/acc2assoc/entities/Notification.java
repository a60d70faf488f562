/*
 * Gson model of one notification, filled from the JSON. Every field has a getter and a setter, so
 * a notification can also be built or changed locally, for example to mark it seen.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One notification of the activity feed: who did what (body) on which object (targetId, type).
 */
public class Notification implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("body")
    private String body;
    /**
     * translatedBody sits next to the raw body; in this class neither is derived from the other.
     */
    @SerializedName("translatedBody")
    private String translatedBody;
    @SerializedName("date")
    private String date;
    /**
     * fromEmployee and targetEmployee are plain strings, while employeeEntity below carries a full
     * Employee object.
     */
    @SerializedName("fromEmployee")
    private String fromEmployee;
    @SerializedName("targetEmployee")
    private String targetEmployee;
    @SerializedName("targetId")
    private String targetId;
    @SerializedName("type")
    private String type;
    /**
     * A primitive boolean, so a missing seen key leaves it false and the notification counts as
     * unseen.
     */
    @SerializedName("seen")
    private boolean seen;
    @SerializedName("employeeEntity")
    private Employee employeeEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTranslatedBody() {
        return translatedBody;
    }

    public void setTranslatedBody(String translatedBody) {
        this.translatedBody = translatedBody;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFromEmployee() {
        return fromEmployee;
    }

    public void setFromEmployee(String fromEmployee) {
        this.fromEmployee = fromEmployee;
    }

    public String getTargetEmployee() {
        return targetEmployee;
    }

    public void setTargetEmployee(String targetEmployee) {
        this.targetEmployee = targetEmployee;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Named getSeen rather than isSeen. Gson reads the field directly, so only callers depend on
     * this name.
     */
    public boolean getSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public Employee getEmployeeEntity() {
        return employeeEntity;
    }

    public void setEmployeeEntity(Employee employeeEntity) {
        this.employeeEntity = employeeEntity;
    }
}
