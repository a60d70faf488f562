/*
 * Contract a news screen fulfils for NewsPresenter. The presenter reads the screen's context,
 * pager, adapter, count view and news list, and calls back to set visibility, background and
 * fragment state.
 */
package com.melvelia.advyteam.acc2assoc.news;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECCardData;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECPagerView;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECPagerViewAdapter;

import java.util.List;

public interface NewsMvpView {

    /**
     * Receives how many news items remain and whether the last request succeeded.
     */
    void setNewsVisibility(int newsCount, boolean connectionResponse);

    void showNews(List<ECCardData> newsData);

    Context getContext();

    ECPagerView getEcPagerView();

    ItemsCountView getItemsCountView();

    ECPagerViewAdapter getAdapter();

    AppController getAppController();

    /**
     * The presenter adds to, clears and removes from this list directly, then notifies the
     * adapter.
     */
    List<ECCardData> getNewsDataList();

    void setbackground();

    void commitNewsFragment();
}
