package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TodoEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization accept stored instances after recompiling,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 11L;

    @SerializedName("id")
    private String id;
    @SerializedName("registrationNumber")
    private String registrationNumber;
    @SerializedName("taskName")
    private String taskName;
    @SerializedName("achieved")
    private Boolean achieved;

    /**
     * Assignment order has no effect; each argument goes straight to its field with no null or
     * empty check.
     */
    public TodoEntity(String id, String registrationNumber, String taskName, Boolean achieved) {
        this.taskName = taskName;
        this.achieved = achieved;
        this.id = id;
        this.registrationNumber = registrationNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Boolean getAchieved() {
        return achieved;
    }

    public void setAchieved(Boolean achieved) {
        this.achieved = achieved;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }
}
