/*
 * Holds one to-do task, made up of a name, whether it is achieved, an owner registration number
 * and an id, each bound to its JSON key through Gson.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ToDo implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("registrationNumber")
    private String registrationNumber;
    @SerializedName("taskName")
    private String taskName;
    /**
     * Boxed, so it is null when the constructor receives null or the JSON lacks the achieved key.
     */
    @SerializedName("achieved")
    private Boolean achieved;

    /**
     * The only constructor, leaving id and registrationNumber null until their setters are called.
     */
    public ToDo(String taskName, Boolean achieved) {
        this.taskName = taskName;
        this.achieved = achieved;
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
