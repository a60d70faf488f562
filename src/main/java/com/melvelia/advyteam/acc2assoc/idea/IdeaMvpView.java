/*
 * Screen contract the idea presenter calls back after each request, with a success flag and a null
 * payload on failure.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface IdeaMvpView {
    /**
     * Content is the raw JSON text of one page, which the view parses itself.
     */
    void showIdeas(boolean success, String content);

    void showCategories(boolean success, List<Category> categoryList);

    void deleteIdeResponse(boolean isDeleted, Idea deleted);

    AppController getAppController();

    Context getContext();

    void showOneIdea(boolean success, Idea oneIdea);
}
