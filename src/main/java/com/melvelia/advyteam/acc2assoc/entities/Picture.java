/*
 * Models a posted item with its body, author, comments, likes and attached file. It is filled by
 * Gson from JSON or built directly through the full constructor, and News reads its attachedFile
 * to produce a card cover. The list fields and several untyped fields can be null when their keys
 * are absent. The getters return the stored references themselves, so a caller that edits a
 * returned list edits this object's state.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Picture implements Serializable {

    /**
     * Static, so Gson ignores it. Java serialization compares it when reading a stream, and a
     * mismatch makes the read fail with InvalidClassException.
     */
    private static final long serialVersionUID = 11L;

    @SerializedName("id")
    private String id;
    @SerializedName("body")
    private String body;
    @SerializedName("publishDate")
    private String publishDate;
    @SerializedName("type")
    private String type;
    @SerializedName("employee")
    private Employee employee;
    /**
     * Comments arrive as plain strings, while likes are Like objects. Both stay null rather than
     * becoming an empty list when their key is missing.
     */
    @SerializedName("comments")
    private List<String> comments = null;
    @SerializedName("likes")
    private List<Like> likes = null;
    @SerializedName("attachedFile")
    private String attachedFile;
    /**
     * These five fields are Object, so each keeps Gson's generic reading of the JSON value
     * (String, Double, Boolean, List, map) or null.
     */
    @SerializedName("notes")
    private Object notes;
    @SerializedName("population")
    private Object population;
    @SerializedName("componentCode")
    private Object componentCode;
    @SerializedName("collectionComponent")
    private Object collectionComponent;
    @SerializedName("picture")
    private Object picture;

    /**
     * No args constructor for use in serialization
     */
    public Picture() {
    }

    /**
     * Creates a picture with every field except attachedPicture set.
     *
     * @param id
     * @param body
     * @param publishDate
     * @param type
     * @param employee
     * @param comments
     * @param likes
     * @param attachedFile
     * @param notes
     * @param population
     * @param componentCode
     * @param collectionComponent
     * @param picture
     */
    public Picture(String id, String body, String publishDate, String type, Employee employee, List<String> comments, List<Like> likes, String attachedFile, Object notes, Object population, Object componentCode, Object collectionComponent, Object picture) {
        // Calls Object's constructor, which adds nothing. Each argument below, including null, is
        // stored exactly as passed.
        super();
        this.id = id;
        this.body = body;
        this.publishDate = publishDate;
        this.type = type;
        this.employee = employee;
        // The lists are stored by reference, not copied, so later changes to the caller's lists
        // show up in this Picture.
        this.comments = comments;
        this.likes = likes;
        this.attachedFile = attachedFile;
        this.notes = notes;
        this.population = population;
        this.componentCode = componentCode;
        this.collectionComponent = collectionComponent;
        this.picture = picture;
    }

    /**
     * Declared after the constructors but mapped like the other fields, because Gson binds by the
     * annotated key, not by declaration order. The full constructor leaves this field null.
     */
    @SerializedName("attachedPicture")
    private String attachedPicture;

    public String getAttachedPicture() {
        return attachedPicture;
    }

    public void setAttachedPicture(String attachedPicture) {
        this.attachedPicture = attachedPicture;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public List<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public void setLikes(List<Like> likes) {
        this.likes = likes;
    }

    /**
     * This value feeds News.getNewsCover, so whatever is stored here is what a news card uses as
     * its cover.
     */
    public String getAttachedFile() {
        return attachedFile;
    }

    public void setAttachedFile(String attachedFile) {
        this.attachedFile = attachedFile;
    }

    public Object getNotes() {
        return notes;
    }

    public void setNotes(Object notes) {
        this.notes = notes;
    }

    public Object getPopulation() {
        return population;
    }

    public void setPopulation(Object population) {
        this.population = population;
    }

    public Object getComponentCode() {
        return componentCode;
    }

    public void setComponentCode(Object componentCode) {
        this.componentCode = componentCode;
    }

    public Object getCollectionComponent() {
        return collectionComponent;
    }

    public void setCollectionComponent(Object collectionComponent) {
        this.collectionComponent = collectionComponent;
    }

    public Object getPicture() {
        return picture;
    }

    public void setPicture(Object picture) {
        this.picture = picture;
    }

}
