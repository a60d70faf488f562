/*
 * Maps one marital-situation entry from JSON through Gson. The situation and its effective date
 * are stored as raw strings and the document as an untyped value, and the accessors only read and
 * replace those fields.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaritalSituation implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("maritalSituation")
    private String maritalSituation;
    @SerializedName("maritalSituationEffectiveDate")
    private String maritalSituationEffectiveDate;
    /**
     * Typed Object, so the runtime value depends on the JSON: a map for an object, a String for
     * text, or null when the key is absent.
     */
    @SerializedName("maritalDocument")
    private Object maritalDocument;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaritalSituation() {
        return maritalSituation;
    }

    public void setMaritalSituation(String maritalSituation) {
        this.maritalSituation = maritalSituation;
    }

    public String getMaritalSituationEffectiveDate() {
        return maritalSituationEffectiveDate;
    }

    public void setMaritalSituationEffectiveDate(String maritalSituationEffectiveDate) {
        this.maritalSituationEffectiveDate = maritalSituationEffectiveDate;
    }

    public Object getMaritalDocument() {
        return maritalDocument;
    }

    public void setMaritalDocument(Object maritalDocument) {
        this.maritalDocument = maritalDocument;
    }
}
