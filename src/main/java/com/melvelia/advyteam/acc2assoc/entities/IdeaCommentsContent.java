/*
 * Wraps the list of CommentIdea items found under the JSON key content, so a response of that
 * shape maps onto one object.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IdeaCommentsContent implements Serializable{

    /**
     * Static, so Gson skips it and only Java serialization reads it.
     */
    private static final long serialVersionUID = 11L;

    @SerializedName("content")
    private List<CommentIdea> content = null;

    public List<CommentIdea> getContent() {
        return content;
    }

    public void setContent(List<CommentIdea> content) {
        this.content = content;
    }

}
