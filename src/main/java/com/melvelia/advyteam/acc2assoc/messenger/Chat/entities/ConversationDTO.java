package com.melvelia.advyteam.acc2assoc.messenger.Chat.entities;

import com.google.gson.annotations.SerializedName;
import com.melvelia.advyteam.acc2assoc.entities.Employee;


import java.io.Serializable;

/**
 * A chat message pushed on the user's STOMP topic.
 */
public class ConversationDTO implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    @SerializedName("date")
    private String date;
    @SerializedName("sender")
    private Employee sender;
    @SerializedName("receiver")
    private Employee receiver;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Employee getSender() {
        return sender;
    }

    public void setSender(Employee sender) {
        this.sender = sender;
    }

    public Employee getReceiver() {
        return receiver;
    }

    public void setReceiver(Employee receiver) {
        this.receiver = receiver;
    }
}
