/*
 * Gson model of a timeline post with no annotations, so each field's name is its JSON key and
 * renaming a field breaks the mapping. Id, type, publish date, attached file, document name and
 * pictures have only getters, so they come from deserialization alone. Body, title, employee,
 * comments and likes can also be changed locally.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A timeline post (Gson names = the JSON): its type is POST_CUSTOMIZED (text), PICTURE,
 * ALBUM_CUSTOMIZED (with pictures) or DOCUMENT (with attachedFile and documentName); comments
 * holds the comments' ids.
 */
public class Feed implements Serializable {

    /**
     * A fixed stream version lets an instance serialized before a compatible change to the class
     * still be read; changing the number makes posts serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 11L;

    private String id;
    private String body;
    private String publishDate;
    private String type;
    private Employee employee;
    /**
     * Holds the comments' ids, not the comments themselves, and is null when the JSON has no
     * comments key.
     */
    private List<String> comments;
    private List<Like> likes;
    private String attachedFile;
    private String documentName;
    private String title;
    private List<Picture> pictures;

    public String getId() {
        return id;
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

    public String getType() {
        return type;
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

    public String getAttachedFile() {
        return attachedFile;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Picture> getPictures() {
        return pictures;
    }
}
