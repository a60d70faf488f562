/*
 * Screen-side contract for adding news: the presenter reads the edited News and token through it,
 * closes the spinner and returns to the list.
 */
package com.melvelia.advyteam.acc2assoc.news.addnews;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface AddNewsMvpView {
    void dismissProgress();
    News getNewsGson();
    Context getContext();
    AppController getAppController();
    String getToken();
    void goBackToNewsList();
}
