/*
 * Holds unseen-item counters for one employee as Gson maps them from JSON. The accessors only read
 * and replace the counters, and nothing here sums or resets them.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationInfo implements Serializable{

    @SerializedName("id")
    private String id;
    /**
     * Integer counters are boxed, so a missing key gives null rather than 0. Unboxing one for
     * arithmetic without a check throws NullPointerException.
     */
    @SerializedName("notSeenNotifs")
    private Integer notSeenNotifs;
    /**
     * Alerts and tasks are typed Object, so their runtime type follows the JSON value. A numeric
     * count arrives as a Double such as 2.0, not as an Integer.
     */
    @SerializedName("notSeenAlerts")
    private Object notSeenAlerts;
    @SerializedName("notSeenTasks")
    private Object notSeenTasks;
    @SerializedName("notSeenIdea")
    private Integer notSeenIdea;
    @SerializedName("employee")
    private String employee;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getNotSeenNotifs() {
        return notSeenNotifs;
    }

    public void setNotSeenNotifs(Integer notSeenNotifs) {
        this.notSeenNotifs = notSeenNotifs;
    }

    public Object getNotSeenAlerts() {
        return notSeenAlerts;
    }

    public void setNotSeenAlerts(Object notSeenAlerts) {
        this.notSeenAlerts = notSeenAlerts;
    }

    public Object getNotSeenTasks() {
        return notSeenTasks;
    }

    public void setNotSeenTasks(Object notSeenTasks) {
        this.notSeenTasks = notSeenTasks;
    }

    public Integer getNotSeenIdea() {
        return notSeenIdea;
    }

    public void setNotSeenIdea(Integer notSeenIdea) {
        this.notSeenIdea = notSeenIdea;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

}
