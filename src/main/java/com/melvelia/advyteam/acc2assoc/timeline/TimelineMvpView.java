/*
 * Contract the timeline presenter calls back into: context and app controller, the paging counter,
 * the feed list and adapter, and callbacks delivering a page of posts or one post.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface TimelineMvpView {
    Context getContext();

    void setPage(int page);

    FeedListAdapter getAdapter();

    String getToken();

    List<Feed> getFeedItems();

    void showFeedItemsTimeline(List<Feed> feedItems);

    void showOnePost(boolean success, Feed feedOnePost);

    AppController getAppController();

}
