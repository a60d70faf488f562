/*
 * Fragment that shows news as swipeable cards and keeps them current. It builds a presenter that
 * supplies the card adapter over newsDataList and fetches news when the fragment becomes visible
 * while resumed or on pull-to-refresh; the presenter calls back through showNews,
 * setNewsVisibility and the getters. Added or edited news and new comments arrive through
 * EventData listeners, which change newsDataList in place, using the position shown by
 * itemsCountView to find the card to edit, and then refresh the adapter. A progress spinner shown
 * before each visible-time fetch is closed by setNewsVisibility, or by onDestroyView if the view
 * goes first.
 */
package com.melvelia.advyteam.acc2assoc.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.news.addnews.AddNewsView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECBackgroundSwitcherView;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECCardData;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECPagerView;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECPagerViewAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsView extends Fragment implements NewsMvpView {

    private View view;

    private NewsPresenter newsPresenter;
    private MelveliaProgress progress;
    private TextView tvNoNews;
    private ConstraintLayout rlNews;
    private SwipeRefreshLayout srlNews;

    private ECPagerViewAdapter adapter;
    private List<ECCardData> newsDataList;

    private ECPagerView ecPagerView;
    private ItemsCountView itemsCountView;
    /**
     * Shared instance through which other screens report added or edited news and new comments.
     */
    private EventData eventData = EventData.getInstance();
    private Boolean isError = false;

    /**
     * Last value passed to setUserVisibleHint.
     */
    protected boolean mIsVisibleToUser;



    @Override

    public void onStart() {

        super.onStart();

    }



    @Override

    public void onStop() {

        super.onStop();

    }



    // Reloads the news whenever the fragment becomes visible while resumed
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        mIsVisibleToUser = visible;
        // Both conditions are needed because the hint can arrive before onCreateView has created
        // newsPresenter and the views, and fetching then would fail on the null presenter.
        if (isResumed() && mIsVisibleToUser) {

            // The spinner stays up until setNewsVisibility dismisses it.
            progress = MelveliaProgress.create(getContext())
                    .setSize(75,75)
                    .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .show();

            newsPresenter.getNews();

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.news_fragment, container, false);

        // The presenter gets this fragment both in its constructor and through attachView;
        // detachView in onDestroyView undoes the attach.
        newsPresenter = new NewsPresenter(this);
        newsPresenter.attachView(this);

        ecPagerView = (ECPagerView) view.findViewById(R.id.ec_pager_element);
        srlNews = view.findViewById(R.id.srl_news);
        srlNews.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.light_blue));
        FloatingActionButton fabAddNews = view.findViewById(R.id.fab_add_news);
        itemsCountView = (ItemsCountView) view.findViewById(R.id.items_count_view);
        rlNews = view.findViewById(R.id.rl_news);
        tvNoNews = view.findViewById(R.id.tv_no_news);
        newsDataList = new ArrayList<>();


        // The adapter is built from newsDataList, so every later change fills or edits this same
        // list and then calls notifyDataSetChanged rather than assigning a new list.
        adapter = newsPresenter.getEcPagerViewAdapter(newsDataList);

        ecPagerView.setPagerViewAdapter(adapter);
        // Keeps the counter in step with the selected card; the edit listeners read that counter
        // to find which list entry to change.
        ecPagerView.setOnCardSelectedListener((newPosition, oldPosition, total) -> {

            itemsCountView.update(newPosition, oldPosition, total);
        });

        setUpFabAdd(fabAddNews);
        eventDataListenenrs();
        setUpRefresh();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        newsPresenter.detachView();
        // The news answer that would dismiss the spinner is dropped once detached.
        if (progress != null) progress.dismiss();
    }

    private void setUpRefresh() {

        srlNews.setOnRefreshListener(() -> {

            // The swipe indicator is stopped at once; unlike the visible-time fetch, no spinner is
            // shown for a pull-to-refresh.
            srlNews.setRefreshing(false);

            newsPresenter.getNews();
        });

    }

    private void setUpFabAdd(FloatingActionButton fabAddNews) {
        // Non-admins never see the add button; its click listener is still set but cannot be
        // reached while the button is gone.
        if (!AppController.getInstance().getDataManager().getIsAdmin()){
            fabAddNews.setVisibility(View.GONE);
        } else {
            fabAddNews.setBackgroundColor(Color.TRANSPARENT);
        }
        fabAddNews.setOnClickListener(v -> {
            Intent sendIntentAdd = new Intent(getActivity(), AddNewsView.class);
            startActivity(sendIntentAdd);
        });
    }

    private void eventDataListenenrs() {
        // add is false for an edited item, which replaces the selected card, and true for a new
        // item, which is appended; either path may drop the item when its publish dates do not
        // make it live now.
        eventData.setNewsUpdateListener((newsItem, add) -> {
            if (add==false) {
                updateListnerFromUpdate(newsItem);
            } else {
                updateListnerFromAdd(newsItem);
            }

            // Resets the counter with the new total, then shows the cards or the empty text
            // according to the list size, treating the connection as up.
            itemsCountView.update(1, 1, adapter.getCount());
            adapter.notifyDataSetChanged();
            setNewsVisibility(newsDataList.size(), true);
        });

        eventData.setUpdateCommentsNumberForNewsListener((comment) -> {

            // The counter position counts from 1, so subtracting 1 gives the list index of the
            // card on screen, whose comment list receives the new comment.
            News adapterNews = (News) newsDataList.get(Integer.valueOf(itemsCountView.getPosition())-1);
            adapterNews.getPictureDTO().getComments().add(comment);
            newsDataList.set(Integer.valueOf(itemsCountView.getPosition())-1, adapterNews);

            //Update fragment
            itemsCountView.update(1, 1, adapter.getCount());
            adapter.notifyDataSetChanged();
        });

    }

    private void updateListnerFromAdd(News newsItem) {
        // An item is appended only when it is live now: a start before now, and either no end date
        // or an end after now; for example a start an hour ago and an end tomorrow adds it, while
        // a start tomorrow or an end already past leaves the list unchanged.
        Date presentDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // A missing or empty start date means the item is never added.
        if (newsItem.getPublishStartDate() == null || newsItem.getPublishStartDate().isEmpty()) {
            //do nothings
        } else {
            SimpleDateFormat dfStart;

            // The start pattern is picked from the text: with a dot and a Z it has milliseconds
            // and a literal Z, with a dot but no Z it has milliseconds and a numeric zone offset
            // such as +0100, and with no dot it has seconds and a literal Z.
            if (newsItem.getPublishStartDate().contains(".")) {
                dfStart = newsItem.getPublishStartDate().contains("Z") ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            } else {
                dfStart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            }

            Date publishStartDate = null;
            Date publishEndDate = null;

            try {
                publishStartDate = dfStart.parse(newsItem.getPublishStartDate());
                if (newsItem.getPublishEndDate() == null || newsItem.getPublishEndDate().isEmpty()) {
                    publishEndDate = null;
                } else {
                    // The end date is always read with df, milliseconds and a literal Z, whatever
                    // form the start took; an end in another form throws ParseException and the
                    // item is not added.
                    publishEndDate = df.parse(newsItem.getPublishEndDate());
                }
                if (publishEndDate != null) {

                    if (publishStartDate.before(presentDate) && publishEndDate.after(presentDate)) {
                        newsDataList.add(newsItem);
                    }
                } else if (publishEndDate == null && publishStartDate.before(presentDate)) {
                    newsDataList.add(newsItem);
                }
            } catch (ParseException e) {
                // On a parse failure the item is skipped and only logged.
                Log.e(AppController.getInstance().getString(R.string.parse_exception), e.getMessage(), e);
            }
        }
    }

    private void updateListnerFromUpdate(News newsItem) {
        // An edit replaces the card at the counter's current position, and only when its start is
        // already past; a future start, a missing start or a parse failure leaves the old card in
        // place.
        Date presentDate = Calendar.getInstance().getTime();

        if (newsItem.getPublishStartDate() == null || newsItem.getPublishStartDate().isEmpty()) {
            // do nothings
        } else {
            SimpleDateFormat dfStart;

            if(newsItem.getPublishStartDate().contains(".")) {
                dfStart = newsItem.getPublishStartDate().contains("Z") ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            } else {
                dfStart = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            }

            Date publishStartDate = null;

            try {

                publishStartDate = dfStart.parse(newsItem.getPublishStartDate());
                if (publishStartDate.before(presentDate)) {
                    newsDataList.set(Integer.valueOf(itemsCountView.getPosition())-1, newsItem);
                }

            } catch (ParseException e) {
                Log.e(AppController.getInstance().getString(R.string.parse_exception), e.getMessage(), e);
            }
        }
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showNews(List<ECCardData> newsList) {
        // No context means the fragment is detached, so the answer is ignored.
        if (getContext() != null) {
            // Cleared and refilled in place because the adapter was built from this list.
            newsDataList.clear();
            newsDataList.addAll(newsList);
            adapter.notifyDataSetChanged();
        }

    }

    // -------------------- View callbacks -------------------- //

    @Override
    public void setbackground() {
        ECBackgroundSwitcherView ecBackgroundSwitcherView = view.findViewById(R.id.ec_bg_switcher_element);
        ecPagerView.setBackgroundSwitcherView(ecBackgroundSwitcherView);
    }

    @Override
    public ECPagerViewAdapter getAdapter() {
        return adapter;
    }

    @Override
    public List<ECCardData> getNewsDataList() {
        return newsDataList;
    }

    @Override
    public ItemsCountView getItemsCountView() {
        return itemsCountView;
    }

    @Override
    public ECPagerView getEcPagerView() {
        return ecPagerView;
    }

    @Override
    public void commitNewsFragment() {
        // Swaps a new instance of this fragment into frame_container under the tag news_fragment,
        // so its view and presenter are built again from scratch.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, new NewsView(), "news_fragment").commit();
    }

    @Override
    public void setNewsVisibility(int list_size, boolean connected) {
        // Every call, whether the list is empty, filled or the fetch failed, closes the spinner
        // first.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // A disconnected result shows the retry text in tvNoNews in place of the cards, whatever
        // the list size.
        if (connected) {
            if (list_size == 0) {
                tvNoNews.setVisibility(View.VISIBLE);
                rlNews.setVisibility(View.GONE);
            }else{
                tvNoNews.setVisibility(View.GONE);
                rlNews.setVisibility(View.VISIBLE);
            }
        }else{
            tvNoNews.setVisibility(View.VISIBLE);
            rlNews.setVisibility(View.GONE);
            tvNoNews.setText(getString(R.string.erreur_reessayer));
        }

    }
}
