/*
 * Fetches the display translation of a diploma value through a Volley request parsed by Gson into
 * DataTranslation, and passes it to the attached view.
 */
package com.melvelia.advyteam.acc2assoc.profile.widgets;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.DataTranslation;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ProfileWidgetsPresenter implements Presenter<ProfileWidgetsMvpView> {
    private ProfileWidgetsMvpView view;
    @Override
    public void attachView(ProfileWidgetsMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void getDiploma(String diploma) {
        Type responseType = new TypeToken<DataTranslation>() {}.getType();
        // The URL is the translation endpoint, then the diploma value, then the fixed segment
        // CRDiploma; diploma "X" gives GET_FIELD_TRANSLATION/X/CRDiploma. Headers come from
        // Utils.getMapHeadersForSmart().
        GsonRequest<DataTranslation> request = new GsonRequest(Api.GET_FIELD_TRANSLATION + "/" + diploma + "/" + "CRDiploma", responseType, Utils.getMapHeadersForSmart(),
                (Response.Listener<DataTranslation>) response -> {
                    // Results are dropped if the view has detached in the meantime.
                    if (view != null) view.showDiploma(true, response);
                },
                error -> {
                    if (view != null) view.showDiploma(false, null);
                });
        // Needs an attached view, because the view is dereferenced here to reach the queue.
        view.getAppController().addToRequestQueue(request);
    }
}
