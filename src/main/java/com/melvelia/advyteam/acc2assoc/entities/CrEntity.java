package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a code list (CR) of the server: its code and the label shown.
 */
public class CrEntity implements Serializable {

    @SerializedName("code")
    private String code;
    @SerializedName("value")
    private String value;

    public CrEntity() {
    }

    /**
     * An entry with only a label, such as the hint row of a spinner.
     */
    public CrEntity(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
