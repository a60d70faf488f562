package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The translation of a code of a generic list (a sector, a diploma).
 */
public class DataTranslation {

    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
