/*
 * Represents a news item that Gson deserializes and that also serves as card data through
 * ECCardData. Its getNewsCover implementation takes the image from the linked Picture. Equality
 * and hashing depend on id alone, so the other fields can change without moving an item in
 * hash-based collections.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECCardData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class News implements ECCardData{

    private static final long serialVersionUID = 11L;

    /**
     * Every field carries Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still
     * reads and writes all of them. Without that option the annotation has no effect.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("publishStartDate")
    private String publishStartDate;
    @Expose
    @SerializedName("publishEndDate")
    private String publishEndDate;
    @Expose
    @SerializedName("flagNew")
    private Boolean flagNew;
    @Expose
    @SerializedName("flagDuration")
    private Integer flagDuration;
    @Expose
    @SerializedName("status")
    private Object status;
    @Expose
    @SerializedName("pictureDTO")
    private Picture pictureDTO;

    @Expose
    @SerializedName("codeModel")
    private Object codeModel;
    @Expose
    @SerializedName("userLogin")
    private Object userLogin;

    public News() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishStartDate() {
        return publishStartDate;
    }

    public void setPublishStartDate(String publishStartDate) {
        this.publishStartDate = publishStartDate;
    }

    public String getPublishEndDate() {
        return publishEndDate;
    }

    public void setPublishEndDate(String publishEndDate) {
        this.publishEndDate = publishEndDate;
    }

    public Boolean getFlagNew() {
        return flagNew;
    }

    public void setFlagNew(Boolean flagNew) {
        this.flagNew = flagNew;
    }

    public Integer getFlagDuration() {
        return flagDuration;
    }

    public void setFlagDuration(Integer flagDuration) {
        this.flagDuration = flagDuration;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public Picture getPictureDTO() {
        return pictureDTO;
    }

    public void setPictureDTO(Picture pictureDTO) {
        this.pictureDTO = pictureDTO;
    }

    public Object getCodeModel() {
        return codeModel;
    }

    public void setCodeModel(Object codeModel) {
        this.codeModel = codeModel;
    }

    public Object getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(Object userLogin) {
        this.userLogin = userLogin;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check comes first, then an exact class match, so a subclass instance never
        // equals a News, even with the same id.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        News news = (News) o;

        // Only id is compared. Two items with id "7" but titles A and B are equal, and two items
        // whose ids are both null are also equal.
        return id != null ? id.equals(news.id) : news.id == null;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, and equal ids give equal hash codes,
        // which HashSet and HashMap rely on.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * The cover is the attachedFile string of pictureDTO, so replacing pictureDTO through its
     * setter changes the cover this card shows.
     */
    @Override
    public String getNewsCover() {
        return pictureDTO.getAttachedFile();
    }
}
