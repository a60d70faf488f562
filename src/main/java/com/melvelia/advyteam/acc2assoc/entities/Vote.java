package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's answer to a survey: the chosen responses and the optional comment.
 */
public class Vote {

    @SerializedName("chosenResponse")
    private List<String> chosenResponse;
    @SerializedName("comment")
    private String comment;

    public List<String> getChosenResponse() {
        return chosenResponse;
    }

    public String getComment() {
        return comment;
    }
}
