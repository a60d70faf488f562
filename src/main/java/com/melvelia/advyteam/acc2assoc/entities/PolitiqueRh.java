/*
 * Read-only Gson model of an HR information item. It has no setters and no constructor of its own,
 * so every value comes from deserialization, and it carries no id field.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An HR information ("Tout savoir"): title, HTML description, picture code, category code,
 * creation date, its author and an optional attached document.
 */
public class PolitiqueRh implements Serializable {

    @SerializedName("label")
    private String label;
    @SerializedName("description")
    private String description;
    @SerializedName("picture")
    private String picture;
    @SerializedName("category")
    private String category;
    @SerializedName("createdDate")
    private String createdDate;
    /**
     * The creator is a full Employee object, so the author's name and picture are read from it.
     */
    @SerializedName("creatorDetail")
    private Employee creatorDetail;
    /**
     * Null when the JSON has no attachmentEntity, which is how an item without a document arrives,
     * so check it before reading it.
     */
    @SerializedName("attachmentEntity")
    private AttachmentEntity attachmentEntity;

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Employee getCreatorDetail() {
        return creatorDetail;
    }

    public AttachmentEntity getAttachmentEntity() {
        return attachmentEntity;
    }
}
