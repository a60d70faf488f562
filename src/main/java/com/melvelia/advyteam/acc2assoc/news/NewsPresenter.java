/*
 * Presenter for the news screen, running on Volley requests and the NewsMvpView callbacks. getNews
 * loads the user's active news and keeps only items with an author. It then fills the view's list
 * one by one and reports the count. getEcPagerViewAdapter builds the pager adapter whose cards are
 * drawn by instanciateCardNews and its helpers, which also wire tap, menu and new-label behavior.
 * deleteNews is reached from the bottom sheet through the static instance and removes the item on
 * success. attachView must run before loading, so dataManager and login are set.
 */
package com.melvelia.advyteam.acc2assoc.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.entities.News;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECCardData;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECPagerViewAdapter;
import com.melvelia.advyteam.acc2assoc.utils.temoinnouveau.LabelConstraintLayout;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsPresenter implements Presenter<NewsMvpView> {

    private NewsMvpView view;
    /**
     * Static handle replaced by each constructor and by attachView. NewsBottomSheetDialogFragment
     * calls deleteNews through it, so it points at the most recent presenter.
     */
    private static NewsPresenter newsPresenterInstance;
    private DataManager dataManager;
    /**
     * Current user's login, set in attachView and appended to the news URL in getNews.
     */
    private String login;

    /**
     * Registers the shared instance without a view; attachView must follow before any method that
     * uses view, dataManager or login.
     */
    public NewsPresenter(Context context) {
        newsPresenterInstance = this;
    }

    public NewsPresenter(NewsMvpView view) {
        this.view = view;
        newsPresenterInstance = this;
    }

    public static NewsPresenter getNewsPresenterInstance() {
        return newsPresenterInstance;
    }

    @Override
    public void attachView(NewsMvpView view) {
        this.view = view;
        newsPresenterInstance = this;
        this.dataManager = AppController.getInstance().getDataManager();
        // attachView requires the DataManager to have a current user; otherwise getLogin is called
        // on nothing.
        login = dataManager.getCurrentUser().getLogin();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Returns null when no view is attached, so callers must check before installing the adapter.
     */
    ECPagerViewAdapter getEcPagerViewAdapter(List<ECCardData> dataList) {
        if (null != view) {
            return new ECPagerViewAdapter(view.getContext(), dataList) {
                @Override
                public void instantiateCard(LayoutInflater inflater, ViewGroup viewGroup, ListView convertView, ECCardData data) {
                    instanciateCardNews(inflater, viewGroup, convertView, (News) data);
                }
            };
        }
        return null;
    }

    private void instanciateCardNews(LayoutInflater inflater, ViewGroup viewGroup, ListView convertView, News news) {

        // Each card's list starts with an empty comment adapter.
        setListViewView(convertView, new CommentArrayAdapter(view.getContext(), new ArrayList<>()));

        View bodyColorView = new View(view.getContext());
        bodyColorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bodyColorView.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.card_head_gradient));
        // The gradient is added before the head layout is inflated into the same group, so the
        // head's children draw on top of it.
        viewGroup.addView(bodyColorView);

        setCardNewsView(inflater, viewGroup, news);
    }

    private void setCardNewsView(LayoutInflater inflater, ViewGroup viewGroup, News news) {
        // Inflating with viewGroup as root attaches the head to it, which is why the findViewById
        // calls below on viewGroup succeed.
        inflater.inflate(R.layout.simple_head, viewGroup);
        ExpandableTextView title = viewGroup.findViewById(R.id.title);
        title.setText(news.getTitle());

        CircularImageView avatar = viewGroup.findViewById(R.id.avatar);
        // The avatar URL is the image base URL followed by the author's profile picture value.
        // This needs a non-null PictureDTO and employee, and getNews keeps only items that have an
        // employee.
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                Api.GET_BASE_64_IMAGE_RH + news.getPictureDTO().getEmployee().getProfilePicture(),
                avatar, AppController.getInstance().getOptions());

        TextView name = viewGroup.findViewById(R.id.name);
        name.setText(news.getPictureDTO().getEmployee().getFirstName() + " " + news.getPictureDTO().getEmployee().getLastName() + ":");

        ExpandableTextView message = viewGroup.findViewById(R.id.message);
        message.setText(news.getTitle());

        TextView socialLikesCount = viewGroup.findViewById(R.id.socialLikesCount);

        setCommentsNumber(viewGroup, news, socialLikesCount);
    }

    @SuppressLint("SetTextI18n")
    private void setCommentsNumber(ViewGroup viewGroup, News news, TextView socialLikesCount) {
        // The count is shown with a leading space: three comments display " 3", while a null
        // comment list displays "0".
        if (news.getPictureDTO().getComments() != null)
            socialLikesCount.setText(" " + news.getPictureDTO().getComments().size());
        else
            socialLikesCount.setText("0");

        ImageView ivMenu = viewGroup.findViewById(R.id.iv_news_menu);
        // Only admins see the manage menu that opens the update/delete sheet.
        if (!dataManager.getIsAdmin()) {
            ivMenu.setVisibility(View.GONE);
        } else
            ivMenu.setVisibility(View.VISIBLE);

        ivMenu.setOnClickListener(v -> showBottomSheet(news));

        // Tapping anywhere on the card opens the details screen for this News.
        viewGroup.setOnClickListener(v -> goToDetailsNews(news));

        LabelConstraintLayout temoinNewsLayout = viewGroup.findViewById(R.id.lcl_temoin_nouveau);
        // getFlagNew is a Boolean, so a null flag is treated like false and hides the new label.
        if (news.getFlagNew() != null && news.getFlagNew())
            temoinNewsLayout.setLabelVisual(true);
        else temoinNewsLayout.setLabelVisual(false);
    }

    private void showBottomSheet(News news) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", news);
        NewsBottomSheetDialogFragment bottomSheetDialogFragment = new NewsBottomSheetDialogFragment();
        bottomSheetDialogFragment.setArguments(bundle);
        // The view's context must be a FragmentActivity for this cast to succeed.
        bottomSheetDialogFragment.show(((FragmentActivity) view.getContext())
                .getSupportFragmentManager(), "Dialog");
    }

    private void goToDetailsNews(News newsModel) {
        Intent intent = new Intent(view.getContext(), ShowNewsDetails.class);
        intent.putExtra("news", newsModel);
        view.getContext().startActivity(intent);
    }

    void deleteNews(News news) {
        StringRequest deleteNewsRequest = new StringRequest(Request.Method.DELETE,
                Api.NEWS_API + "/" + news.getId(), response -> {
            // A response arriving after detachView finds no view and skips the UI update.
            if (view == null) return;
            Toast.makeText(view.getContext(), R.string.suppression_en_cours, Toast.LENGTH_SHORT).show();
            // The item leaves the shared list, the adapter is refreshed, and the visibility is
            // recomputed from the new size.
            view.getNewsDataList().remove(news);
            view.getAdapter().notifyDataSetChanged();
            view.setNewsVisibility(view.getNewsDataList().size(), true);
        }, error -> {
            if (view != null) Toast.makeText(view.getContext(), R.string.erreur_reessayer, Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each attempt sends the same header set the news GET uses.
                return Utils.getMapHeadersForSmart();
            }
        };
        view.getAppController().addToRequestQueue(deleteNewsRequest);
    }

    private void setListViewView(ListView commentsConvertView, final CommentArrayAdapter collectionsCardItemAdapter) {
        commentsConvertView.setAdapter(collectionsCardItemAdapter);
        commentsConvertView.setDivider(ContextCompat.getDrawable(view.getContext(), R.drawable.list_divider));
        commentsConvertView.setDividerHeight((int) Utils.pxFromDp(view.getContext(), 0.5f));
        commentsConvertView.setSelector(R.color.transparent);
        commentsConvertView.setBackgroundColor(Color.WHITE);
        // The hint is transparent, so a scrolling list shows its white background rather than a
        // cached color.
        commentsConvertView.setCacheColorHint(Color.TRANSPARENT);
    }

    void getNews() {
        Type type = new TypeToken<List<News>>() {
        }.getType();

        // The GET URL is the active-news endpoint followed directly by the login. The TypeToken
        // makes Gson return a List<News>, which the listener casts back.
        GsonRequest gsonRequest = new GsonRequest(Api.NEWS_ACTIVE_EMPLOYEE_API + login, type,
                Utils.getMapHeadersForSmart(),
                response -> {
                    if (view == null) return;
                    List<News> list = (List<News>) response;
                    // Clearing first makes each load replace the cards rather than append to them.
                    view.getNewsDataList().clear();
                    List<News> newsModels = new ArrayList<>();

                    // keep only news that have an author
                    for (News news : list) {
                        // Items without an employee are dropped, since card drawing reads the
                        // author's name and picture.
                        if (news.getPictureDTO().getEmployee() != null)
                            newsModels.add(news);
                    }

                    for (int i = 0; i < newsModels.size(); i++) {
                        News news = newsModels.get(i);
                        // Only the first kept item asks the view to set its background, so this
                        // runs at most once per load.
                        if (i == 0)
                            setNewsData(news, true);
                        else
                            setNewsData(news, false);
                    }

                    // The count reported is after filtering: five items received with one lacking
                    // an author gives 4.
                    view.setNewsVisibility(newsModels.size(), true);
                },
                error -> {
                    // A failed load reports zero items with a failed connection.
                    if (view != null) view.setNewsVisibility(0, false);
                    Log.e("error", "this is news Error Response: " + error.getStackTrace());
                }
        );


        // Each attempt may wait up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(gsonRequest);
    }

    private void setNewsData(News news, boolean setGradient) {
        view.getNewsDataList().add(news);
        // The adapter is notified after every single addition, so the pager grows item by item.
        view.getAdapter().notifyDataSetChanged();

        if (setGradient)
            view.setbackground();

        // The count view is updated with the adapter's current count after each addition.
        view.getItemsCountView().update(1, 1, view.getAdapter().getCount());
    }
}
