/*
 * Holds one rating record exchanged as JSON through Gson: an id, a registration number, the
 * Employee it concerns and a numeric value. Each field is bound to the JSON key named in its
 * @SerializedName, and the getters and setters read and replace fields with no checks.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable {

    /**
     * A fixed serialVersionUID lets Java serialization read stored instances after recompiling, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 11L;

    @SerializedName("id")
    private String id;
    @SerializedName("registrationNumber")
    private String registrationNumber;
    @SerializedName("employee")
    private Employee employee;
    /**
     * Primitive float, so JSON without a ratingValue key leaves it at 0 rather than null.
     */
    @SerializedName("ratingValue")
    private float ratingValue;

    public Rating() {
    }

    /**
     * Leaves registrationNumber null; it must be set separately when needed.
     */
    public Rating(String id, Employee employee, float ratingValue) {
        this.id = id;
        this.employee = employee;
        this.ratingValue = ratingValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public float getRatingValue() {
        return ratingValue;
    }

    public void setRatingValue(float ratingValue) {
        this.ratingValue = ratingValue;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }
}
