/*
 * Callbacks the filter presenter uses to return the loaded categories, notations and authors, each
 * with a success flag, plus access to the app's request queue holder.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideafilter;

import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface FilterIdeasMvpView {

    void showCategories(boolean isSucceed, List<CrEntity> categories);
    void showNotations(boolean isSucceed, List<CrEntity> notations);
    void showAuthors(boolean isSucceed, List<Employee> authors);
    AppController getAppController();

}
