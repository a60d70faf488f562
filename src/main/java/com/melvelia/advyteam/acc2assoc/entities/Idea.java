/*
 * Gson model of an idea. The server's JSON fills every field, and setters let callers edit the
 * label, description, category, image, author, rating and codeModel before an idea is serialized
 * again. Lists and the author are returned by reference and stay null when their keys are absent.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An idea of the idea box: label, HTML description, category code, picture code, author, its
 * global rating with the ratings it rests on, and the ids of its comments.
 */
public class Idea implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;
    @SerializedName("description")
    private String description;
    @SerializedName("category")
    private String category;
    @SerializedName("image")
    private String image;
    /**
     * codeModel has a setter but no getter, so it is written locally and only read back through
     * serialization.
     */
    @SerializedName("codeModel")
    private String codeModel;
    /**
     * creationDate has no setter and stays the raw string from the JSON.
     */
    @SerializedName("creationDate")
    private String creationDate;
    @SerializedName("author")
    private Employee author;
    /**
     * A primitive float, so a missing rating key leaves it at 0, and an unrated idea looks the
     * same as one rated 0. The value is stored as given and is not computed here from ratings.
     */
    @SerializedName("rating")
    private float rating;
    @SerializedName("ratings")
    private List<Rating> ratings;
    /**
     * Ids of the comments, not the comment objects.
     */
    @SerializedName("comments")
    private List<String> comments;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCodeModel(String codeModel) {
        this.codeModel = codeModel;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Employee getAuthor() {
        return author;
    }

    public void setAuthor(Employee author) {
        this.author = author;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public List<String> getComments() {
        return comments;
    }
}
