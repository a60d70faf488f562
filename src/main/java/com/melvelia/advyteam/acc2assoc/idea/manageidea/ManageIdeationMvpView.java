/*
 * Callbacks the idea edit presenter uses: a context and request queue holder, the loaded
 * categories, the saved idea with its list position, and saveIdea taking an image code and a type.
 */
package com.melvelia.advyteam.acc2assoc.idea.manageidea;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface ManageIdeationMvpView {

    Context getContext();
    AppController getAppController();
    void showCategories(boolean callSucceed, List<Category> categories);
    void refreshIdeasList(boolean callSucceed, Idea idea, int position);
    void saveIdea(String imageCode, int type);

}
