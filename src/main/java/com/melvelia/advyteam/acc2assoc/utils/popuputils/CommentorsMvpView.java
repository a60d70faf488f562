/*
 * Callbacks the comments presenter uses to deliver a fetched page and a post result, and to obtain
 * the app controller.
 */
package com.melvelia.advyteam.acc2assoc.utils.popuputils;

import com.melvelia.advyteam.acc2assoc.entities.Commentor;
import com.melvelia.advyteam.acc2assoc.entities.Content;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface CommentorsMvpView {
    void setUpCommentors(Commentor commentor);
    void update(Content content, boolean isError);
    AppController getAppController();
}
