/*
 * Fragment that shows four profile cards: diploma, promotion, birthday and membership date. It
 * registers a callback with EventData, and when data arrives, each card's views are found and
 * filled. The diploma value shown at first is replaced by its translation once the presenter
 * returns one. When the view is destroyed, the callback is unregistered and the presenter is
 * detached.
 */
package com.melvelia.advyteam.acc2assoc.profile.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.DataTranslation;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public class ProfileWidgetsView extends Fragment implements ProfileWidgetsMvpView {

    // Event Data
    private EventData eventData;

    // UI & variables
    private ConstraintLayout clWidgetDiploma;
    private ConstraintLayout clWidgetPromotion;
    private ConstraintLayout clWidgetBirthday;
    private ConstraintLayout clWidgetDateAdherent;
    private CardView diplomaCard;
    private CardView promotionCard;
    private CardView birthdayCard;
    private CardView dateAdherentCard;
    private ImageView ivDiplomaIcon;
    private ImageView ivPromotionIcon;
    private ImageView ivBirthdayIcon;
    private ImageView ivDateAdherentIcon;
    private TextView txtDiploma;
    private TextView tvDiplomeName;
    private TextView txtPromotion;
    private TextView tvPromotionName;
    private TextView txtBirthday;
    private TextView tvBirthdayName;
    private TextView txtDateAdherent;
    private TextView tvDateAdherent;

    // Presenter
    private ProfileWidgetsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.profile_widgets_fragment, container, false);
        eventData = EventData.getInstance();
        presenter = new ProfileWidgetsPresenter();
        // Attached before the callback can call getDiploma, which reaches the request queue
        // through this view.
        presenter.attachView(this);
        // Initialize
        eventData.setOnWidgetsDataLoaded((employeeDegree, birthday, dateAdhesion) -> {
            // DIPLÔME
            if (employeeDegree != null && !employeeDegree.isEmpty()) {
                // Only the first degree is used. With a null or empty list, the diploma and
                // promotion cards keep their layout contents and no translation is requested.
                setWidgetDiplome(rootview, employeeDegree.get(0).getDiploma());
                setWidgetPromotion(rootview, employeeDegree.get(0).getPromotion());
                // Runs after setWidgetDiplome, so tvDiplomeName is already bound when showDiploma
                // writes to it.
                presenter.getDiploma(employeeDegree.get(0).getDiploma());
            }
            // ANNIVERSAIRE
            setWidgetAnniversaire(rootview, birthday);
            // DATE ADHESION
            setWidgetDateAdherent(rootview, dateAdhesion);
        });
        return rootview;
    }

    /**
     * The cards' children share ids, so each child is looked up inside its own card's container;
     * searching rootview would return the first matching view instead.
     */
    private void setWidgetDiplome(View rootview, String diploma) {
        clWidgetDiploma = (ConstraintLayout) rootview.findViewById(R.id.widget_diploma);
        diplomaCard = (CardView) clWidgetDiploma.findViewById(R.id.widget_card);
        ivDiplomaIcon = (ImageView) clWidgetDiploma.findViewById(R.id.iv_profile_widget_icon);
        txtDiploma = (TextView) clWidgetDiploma.findViewById(R.id.txt_profile_widget_title);
        tvDiplomeName = (TextView) clWidgetDiploma.findViewById(R.id.tv_profile_widget_text);
        // Set UI
        diplomaCard.setBackgroundColor(getResources().getColor(R.color.profile_blue));
        ivDiplomaIcon.setImageDrawable(getResources().getDrawable(R.drawable.graduation_icon));
        txtDiploma.setText("DIPLÔME");
        // The diploma value shows as received until a translation arrives, and stays if the
        // request fails.
        tvDiplomeName.setText(diploma);
    }

    /**
     * Same lookup pattern as setWidgetDiplome, for the promotion card; the promotion text shows as
     * received.
     */
    private void setWidgetPromotion(View rootview, String promotion) {
        clWidgetPromotion = (ConstraintLayout) rootview.findViewById(R.id.widget_promotion);
        promotionCard = (CardView) clWidgetPromotion.findViewById(R.id.widget_card);
        ivPromotionIcon = (ImageView) clWidgetPromotion.findViewById(R.id.iv_profile_widget_icon);
        txtPromotion = (TextView) clWidgetPromotion.findViewById(R.id.txt_profile_widget_title);
        tvPromotionName = (TextView) clWidgetPromotion.findViewById(R.id.tv_profile_widget_text);
        // Set UI
        promotionCard.setBackgroundColor(getResources().getColor(R.color.profile_green));
        ivPromotionIcon.setImageDrawable(getResources().getDrawable(R.drawable.group_icon));
        txtPromotion.setText("PROMOTION");
        tvPromotionName.setText(promotion);
    }

    /**
     * Birthday card; the string is displayed as received, with no date parsing. Runs on every data
     * callback, even when the degree list is empty.
     */
    private void setWidgetAnniversaire(View rootview, String birthday) {
        clWidgetBirthday = (ConstraintLayout) rootview.findViewById(R.id.widget_birthday);
        birthdayCard = (CardView) clWidgetBirthday.findViewById(R.id.widget_card);
        ivBirthdayIcon = (ImageView) clWidgetBirthday.findViewById(R.id.iv_profile_widget_icon);
        txtBirthday = (TextView) clWidgetBirthday.findViewById(R.id.txt_profile_widget_title);
        tvBirthdayName = (TextView) clWidgetBirthday.findViewById(R.id.tv_profile_widget_text);
        // Set UI
        birthdayCard.setBackgroundColor(getResources().getColor(R.color.profile_orange));
        ivBirthdayIcon.setImageDrawable(getResources().getDrawable(R.drawable.birthday_icon));
        txtBirthday.setText("DATE D'ANNIVERSAIRE");
        tvBirthdayName.setText(birthday);
    }

    /**
     * Membership-date card, filled the same way and also run on every data callback.
     */
    private void setWidgetDateAdherent(View rootview, String dateAdhesion) {
        clWidgetDateAdherent = (ConstraintLayout) rootview.findViewById(R.id.widget_date_adherent);
        dateAdherentCard = (CardView) clWidgetDateAdherent.findViewById(R.id.widget_card);
        ivDateAdherentIcon = (ImageView) clWidgetDateAdherent.findViewById(R.id.iv_profile_widget_icon);
        txtDateAdherent = (TextView) clWidgetDateAdherent.findViewById(R.id.txt_profile_widget_title);
        tvDateAdherent = (TextView) clWidgetDateAdherent.findViewById(R.id.tv_profile_widget_text);
        // Set UI
        dateAdherentCard.setBackgroundColor(getResources().getColor(R.color.profile_violet));
        ivDateAdherentIcon.setImageDrawable(getResources().getDrawable(R.drawable.identity_icon));
        txtDateAdherent.setText("ADHÉRENT DEPUIS");
        tvDateAdherent.setText(dateAdhesion);
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    /**
     * On success the diploma text becomes the translation's value; on failure the text is left as
     * it was.
     */
    @Override
    public void showDiploma(boolean success, DataTranslation dataTranslation) {
        if (success) {
            tvDiplomeName.setText(dataTranslation.getValue());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the EventData callback keeps later data loads away from this fragment's
        // destroyed views; detaching the presenter does the same for pending translation requests.
        eventData.setOnWidgetsDataLoaded(null);
        presenter.detachView();
    }
}
