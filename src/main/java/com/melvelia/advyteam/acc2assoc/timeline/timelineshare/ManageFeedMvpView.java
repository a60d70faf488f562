package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.utils.AppController;

import org.json.JSONObject;

/**
 * What ManageFeedPresenter and the upload tasks need from the post editor.
 */
public interface ManageFeedMvpView {

    AppController getAppController();

    Context getContext();

    void finishView();

    /**
     * status false (json null) when the post could not be saved.
     */
    void addPostSuccess(Boolean status, JSONObject json);

    void updatePostSuccess(boolean status, JSONObject json);

    /**
     * Called with the code of the uploaded picture.
     */
    void prepareImageToSave(String attachedFile);

    /**
     * Called with the upload's answer: the JSON array of the album pictures' codes.
     */
    void prepareAlbumToSave(String responseString);

    /**
     * Called with the code of the uploaded document.
     */
    void preparePostWithFileToSave(String attachedFile);
}
