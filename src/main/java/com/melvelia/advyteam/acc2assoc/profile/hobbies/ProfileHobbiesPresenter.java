package com.melvelia.advyteam.acc2assoc.profile.hobbies;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Hobby;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Classe presenter du fragment ProfileHobbiesView
 */

public class ProfileHobbiesPresenter implements Presenter<ProfileHobbiesMvpView> {
    private ProfileHobbiesMvpView view;

    @Override
    public void attachView(ProfileHobbiesMvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() { view = null;}

    /**
     * fonction qui permet de recuperer la liste de traduction des loisirs
     */
    public void getHobbiesTranslation() {
        // The anonymous TypeToken subclass keeps the generic List<Hobby> type that Gson needs for
        // the response.
        Type type = new TypeToken<List<Hobby>>() {}.getType();

        GsonRequest request = new GsonRequest<>(
                Api.GET_HOBBIES_TRANSLATION,
                type,
                Utils.getMapHeadersForSmart(),
                (Response.Listener<List<Hobby>>) hobbies -> {
                    if (view != null) view.showHobbies(true, hobbies);
                },
                error -> {
                    if (view != null) view.showHobbies(false, null);
                });

        // A view must be attached before this call; the callbacks skip a view detached since.
        view.getAppController().addToRequestQueue(request);
    }
}
