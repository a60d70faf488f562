/*
 * Read-only Gson model of a conversation's last message, holding content, date, sender and
 * receiver. It has no setters, so its values come only from the JSON.
 */
package com.melvelia.advyteam.acc2assoc.entities.messengerentities;

import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The last message of a conversation, as the conversations list shows it.
 */
public class LastMessage implements Serializable {

    @SerializedName("content")
    private String content;
    /**
     * The date stays the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("sender")
    private Employee sender;
    @SerializedName("receiver")
    private Employee receiver;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public Employee getSender() {
        return sender;
    }

    public Employee getReceiver() {
        return receiver;
    }
}
