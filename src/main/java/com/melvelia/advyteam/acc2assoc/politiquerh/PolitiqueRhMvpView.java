/*
 * Callbacks the presenter uses to hand results to the screen. Each result method takes a success
 * flag and a list that the presenter sets to null on failure. getAppController gives the presenter
 * access to the request queue and to string resources.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

import com.melvelia.advyteam.acc2assoc.entities.CategoryCounter;
import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface PolitiqueRhMvpView {

    void showPolitiqueRh(boolean showPolitiqueRh, List<PolitiqueRh> politiqueRhList);

    void showCategories(boolean showCategories, List<CrEntity> crEntities);

    void setCategoriesCounter(boolean setCategoriesCounter, List<CategoryCounter> categoriesCounter);

    void setPage(int page);

    void hideProgress();

    AppController getAppController();
}
