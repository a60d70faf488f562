package com.melvelia.advyteam.acc2assoc.entities;

import java.io.Serializable;

/**
 * A comment on a post, an album, a picture or a news item (Gson names = the JSON);
 * commentedObjectId is the id of what it comments.
 */
public class Content implements Serializable {

    private static final long serialVersionUID = 11L;

    private String id;
    private String body;
    private String date;
    private Employee employee;
    private String registrationNumber;
    private String commentedObjectId;

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getCommentedObjectId() {
        return commentedObjectId;
    }
}
