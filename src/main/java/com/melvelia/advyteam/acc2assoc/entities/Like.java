package com.melvelia.advyteam.acc2assoc.entities;

import java.io.Serializable;

/**
 * A like on a post, an album or an album picture: who liked it and when (Gson names = the JSON).
 */
public class Like implements Serializable {

    private static final long serialVersionUID = 11L;

    private String id;
    private String date;
    private Employee employee;
    private String registrationNumber;

    public Like(String id, String date, Employee employee, String registrationNumber) {
        this.id = id;
        this.date = date;
        this.employee = employee;
        this.registrationNumber = registrationNumber;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public Employee getEmployee() {
        return employee;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }
}
