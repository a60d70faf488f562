/*
 * Holds the state of one shared file for SharePictureAndFileActivity, which stores the resolved
 * path and decoded bitmap here and reads them back to build the preview and choose the upload
 * route. The members are plain getter and setter pairs with no checks; isPdf starts false and
 * idFromNode starts as "NOID".
 */
package com.melvelia.advyteam.acc2assoc.share;

import android.graphics.Bitmap;

public class SharePictureAndFileData {
    /**
     * Null when no filesystem path was resolved, which sends the activity down the stream-based
     * route.
     */
    private String filePath;
    private String sessionId;
    private Bitmap bitmap;
    private String loginStored;
    private String pwdStored;
    private boolean isPdf = false;
    private String idFromNode = "NOID";


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getLoginStored() {
        return loginStored;
    }

    public void setLoginStored(String loginStored) {
        this.loginStored = loginStored;
    }

    public String getPwdStored() {
        return pwdStored;
    }

    public void setPwdStored(String pwdStored) {
        this.pwdStored = pwdStored;
    }

    public boolean isPdf() {
        return isPdf;
    }

    public void setPdf(boolean pdf) {
        isPdf = pdf;
    }

    public String getIdFromNode() {
        return idFromNode;
    }

    public void setIdFromNode(String idFromNode) {
        this.idFromNode = idFromNode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
