package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The text part of a comment on an idea: its id, body and date ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
 */
public class IdeaCommentCustomized implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("body")
    private String body;
    @SerializedName("date")
    private String date;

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
}
