/*
 * Records a status value, the date from which it applies, and an id, mapped to and from JSON
 * through Gson by the annotated keys. Both the date and the status are kept as unchecked strings.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("statusEffectiveDate")
    private String statusEffectiveDate;
    @SerializedName("effectiveStatus")
    private String effectiveStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatusEffectiveDate() {
        return statusEffectiveDate;
    }

    public void setStatusEffectiveDate(String statusEffectiveDate) {
        this.statusEffectiveDate = statusEffectiveDate;
    }

    public String getEffectiveStatus() {
        return effectiveStatus;
    }

    public void setEffectiveStatus(String effectiveStatus) {
        this.effectiveStatus = effectiveStatus;
    }
}
