package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A document attached to an HR information: its code on the document service and its file name.
 */
public class AttachmentEntity implements Serializable {

    @SerializedName("file")
    private String file;
    @SerializedName("fileName")
    private String fileName;

    public String getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }
}
