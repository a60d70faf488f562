package com.melvelia.advyteam.acc2assoc.messenger.Chat.entities;

import com.melvelia.advyteam.acc2assoc.entities.Employee;

import java.util.Date;

/**
 * One message as the chat screen shows it: its sender, when it was sent, its text and its status
 * ("seen", "Not Seen").
 */
public class Message {

    private Employee sender;
    private Date date;
    private String message;
    private String status;

    public Message() {
    }

    public Message(Employee sender, Date date, String message, String status) {
        this.sender = sender;
        this.date = date;
        this.message = message;
        this.status = status;
    }

    public Employee getSender() {
        return sender;
    }

    public void setSender(Employee sender) {
        this.sender = sender;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
