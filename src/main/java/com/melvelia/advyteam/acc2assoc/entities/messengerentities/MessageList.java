/*
 * Plain Gson-mapped holder that pairs a last message with a count of messages not yet seen, so it
 * can be parsed from JSON and passed between components.
 */
package com.melvelia.advyteam.acc2assoc.entities.messengerentities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageList implements Serializable{

    /**
     * With a Gson built to require Expose, only annotated fields are read or written, and
     * SerializedName keeps the JSON key fixed even if the field is renamed.
     */
    @SerializedName("lastMessage")
    @Expose
    private LastMessage lastMessage;
    /**
     * Boxed Integer, so it stays null when the JSON omits the key instead of defaulting to 0.
     */
    @SerializedName("notSeenMessagesNumber")
    @Expose
    private Integer notSeenMessagesNumber;

    /**
     *
     * @return
     * The lastMessage
     */
    public LastMessage getLastMessage() {
        return lastMessage;
    }

    /**
     *
     * @param lastMessage
     * The lastMessage
     */
    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     *
     * @return
     * The notSeenMessagesNumber
     */
    public Integer getNotSeenMessagesNumber() {
        return notSeenMessagesNumber;
    }

    /**
     *
     * @param notSeenMessagesNumber
     * The notSeenMessagesNumber
     */
    public void setNotSeenMessagesNumber(Integer notSeenMessagesNumber) {
        this.notSeenMessagesNumber = notSeenMessagesNumber;
    }

}
