package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An idea category of the server's code list: its code and the label shown.
 */
public class Category implements Serializable {

    @SerializedName("code")
    private String code;
    @SerializedName("value")
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
