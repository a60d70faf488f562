package com.melvelia.advyteam.acc2assoc.entities;

/**
 * Body of a new comment: its text and its author.
 */
public class CommentToSend {

    private String body;
    private Employee employee;

    public void setBody(String body) {
        this.body = body;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }
}
