/*
 * Shows one idea received in the intent's "idea" extra: its picture, title, translated category,
 * HTML description, star rating and rating and comment counts. In onCreate it registers three
 * listeners on the EventData singleton. Rating and comment changes made elsewhere then update this
 * screen, and the changes are passed on through other EventData callbacks together with the idea's
 * list position. A rating change makes the presenter fetch the new total, which returns through
 * updateRatingValue.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;

import java.util.Map;

public class IdeaDetailsView extends AppCompatActivity implements IdeaDetailsMvpView {

    private IdeaDetailsPresenter presenter;
    private AppController appController;
    private EventData eventData;
    private Idea idea;
    private Employee currentEmployee;
    /**
     * Index of the idea in the launching list, or -1 without a "position" extra; it is passed
     * unchanged into every EventData callback.
     */
    private int position;
    private Toolbar toolbar;
    private ImageView ivIdeaPicture;
    private TextView tvTitle;
    private TextView tvCategory;
    private RatingBar rbRating;
    private TextView tvRatingsNumber;
    private TextView tvCommentsNumber;
    private WebView wbIdeaDescription;
    /**
     * Maps a raw category to its display label; null when the intent has no "categories" extra.
     */
    private Map<String, String> categoryTranslation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_details_activity);
        presenter = new IdeaDetailsPresenter();
        presenter.attachView(this);
        appController = AppController.getInstance();
        eventData = EventData.getInstance();
        currentEmployee = appController.getDataManager().getCurrentUser().getEmployee();
        // Without an "idea" extra nothing below runs, so the views stay unbound and no listener is
        // registered.
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("idea") != null) {
            categoryTranslation = (Map<String, String>) getIntent().getSerializableExtra("categories");
            // setUpView must run before setUpData, which writes into the views it binds, and
            // categoryTranslation must already be set when setUpData reads it.
            setUpView();
            idea = (Idea) getIntent().getSerializableExtra("idea");
            position = getIntent().getIntExtra("position", -1);
            setUpData();

            tvCommentsNumber.setOnClickListener((View v) -> {
                IdeaCommentsPopUp.getInstance().onShowPopup(v, IdeaDetailsView.this, idea);
            });

            // When a comment is added, its id is appended only if absent, so a repeated add does
            // not raise the count; a removal updates the list before the text is refreshed.
            eventData.setUpdateIdeaCommentsNumberListener((commentId, isAdded) -> {
                if (isAdded) {
                    // The outer callback hears about an add before the local list changes, but
                    // hears about a delete only after it.
                    eventData.getOnIdeaCommentsUpdated().updateComments(position, commentId, "add");
                    if (!idea.getComments().contains(commentId)) {
                        idea.getComments().add(commentId);
                    }
                    if (idea.getComments().size() == 1) {
                        // One gives the singular form; 0 or 2 and more give the plural, e.g. "0
                        // commentaires".
                        tvCommentsNumber.setText("1 commentaire");
                    } else {
                        tvCommentsNumber.setText(idea.getComments().size() + " commentaires");
                    }
                } else {
                    idea.getComments().remove(commentId);
                    if (idea.getComments().size() == 1) {
                        tvCommentsNumber.setText("1 commentaire");
                    } else {
                        tvCommentsNumber.setText(idea.getComments().size() + " commentaires");
                    }
                    eventData.getOnIdeaCommentsUpdated().updateComments(position, commentId, "delete");
                }
            });
            // This replaces the whole idea field, so the comments click listener and the later
            // callbacks work on the new object.
            eventData.setOnRatingDetailsUpdate((idea) -> {
                this.idea = idea;
                setRatingAndCommentsNumber();
                eventData.getOnIdeaListUpdated().refreshIdeasList(position, idea);
            });

            // The total is fetched again from the server, and the local rating with a matching id
            // is replaced in place; an unmatched rating is not appended.
            eventData.setOnRatingUpdated((rating) -> {
                presenter.updateIdeaTotalRating(idea.getId());
                for (int i = 0; i < idea.getRatings().size(); i++) {
                    if (rating.getId().equals(idea.getRatings().get(i).getId())) {
                        idea.getRatings().set(i, rating);
                    }
                }
                eventData.getOnCurrentEmployeeRatingUpdate().updateCurrentUserRating(position, rating);
            });
        }
    }

    private void setUpView() {
        toolbar = findViewById(R.id.toolbar);
        ivIdeaPicture = findViewById(R.id.iv_idea_detail_picture);
        tvTitle = findViewById(R.id.tv_idea_detail_title);
        tvCategory = findViewById(R.id.tv_idea_detail_category);
        rbRating = findViewById(R.id.rb_idea_detail_total_rating);
        tvRatingsNumber = findViewById(R.id.tv_rating_number);
        tvCommentsNumber = findViewById(R.id.tv_idea_detail_comments_number);
        wbIdeaDescription = findViewById(R.id.wb_idea_description);
    }

    private void setUpData() {
        toolbar.setTitle(idea.getLabel());
        this.setSupportActionBar(toolbar);
        // Shows the up arrow with the title; the navigation click below behaves like the back
        // button.
        this.getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (idea.getImage() != null) {
            // The picture is loaded from the base64 image endpoint plus the image id; a null image
            // falls back to the bundled default.
            DownloadPicture.downloadImage(appController.getImageLoader(), Api.GET_BASE_64_IMAGE + idea.getImage(),
                    ivIdeaPicture, appController.getOptions());
        } else {
            ivIdeaPicture.setImageResource(R.drawable.default_ideation_picture);
        }
        tvTitle.setText(idea.getLabel());
        if (categoryTranslation != null && categoryTranslation.get(idea.getCategory()) != null)
            tvCategory.setText(categoryTranslation.get(idea.getCategory()));
        else
            tvCategory.setText(idea.getCategory());
        // The description is rendered as an HTML string with no base URL.
        wbIdeaDescription.loadDataWithBaseURL(null, idea.getDescription(), "text/html", "UTF-8", null);

        setRatingAndCommentsNumber();
    }

    private void setRatingAndCommentsNumber(){
        // The cast truncates, so 3.7 shows 3 stars, while updateRatingValue later sets the
        // fractional server value directly.
        rbRating.setRating((int) idea.getRating());

        if (idea.getRatings().size() == 1) {
            tvRatingsNumber.setText("Notation basée sur 1 note");
        } else {
            tvRatingsNumber.setText("Notation basée sur " + idea.getRatings().size() + " notes");
        }

        if (idea.getComments().size() == 1) {
            tvCommentsNumber.setText("1 commentaire");
        } else {
            tvCommentsNumber.setText(idea.getComments().size() + " commentaires");
        }
    }
    @Override
    public void updateRatingValue(boolean isSuccess, String responseData) {
        // On failure nothing changes, so the bar keeps its previous value.
        if (isSuccess) {
            rbRating.setRating(Float.parseFloat(responseData));
            // The same parsed value goes to the bar and, with the list position, to the
            // onUpdateIdeaRating listener.
            eventData.getOnUpdateIdeaRating().updateRatingValue(position, Float.parseFloat(responseData));
        }
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }
}
