package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A hobby of the translated list: its code (what an employee's profile holds), its name and its
 * icon's css-like name. Two hobbies are equal when their codes are.
 */
public class Hobby implements Serializable {

    @SerializedName("code")
    private String code;
    @SerializedName("value")
    private String value;
    @SerializedName("picture")
    private String picture;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Hobby && Objects.equals(code, ((Hobby) o).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}
