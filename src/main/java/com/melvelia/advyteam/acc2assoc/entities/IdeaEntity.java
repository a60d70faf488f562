/*
 * Wraps the Idea list under the JSON key content. It has no setter, so Gson fills it through
 * reflective field access.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IdeaEntity implements Serializable{

    @SerializedName("content")
    private List<Idea> content = null;

    public List<Idea> getContent() {
        return content;
    }

}
