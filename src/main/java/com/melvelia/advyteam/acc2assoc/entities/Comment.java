package com.melvelia.advyteam.acc2assoc.entities;

/**
 * A line of a news card's comment list: who wrote it, the text, when, and the author's picture
 * as a drawable resource.
 */
public class Comment {

    private String commentPersonName;
    private String commentText;
    private String commentDate;
    private int commentPersonPictureRes;

    public String getCommentPersonName() {
        return commentPersonName;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public int getCommentPersonPictureRes() {
        return commentPersonPictureRes;
    }
}
