package com.melvelia.advyteam.acc2assoc.annuaire;

import android.net.Uri;
import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.AnnuaireEntity;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AnnuairePresenter implements Presenter<AnnuaireMvpView> {
    private AnnuaireMvpView view;
    /** This presenter's own tag, so that another directory screen's request is left alone. */
    private final String requestTag = "get_annuaire@" + System.identityHashCode(this);

    @Override
    public void attachView(AnnuaireMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    /**
     * Requests one page of 20 employees, sorted by first name and then last name. A non-empty
     * search is inserted as a path segment, URL-encoded (spaces, accents, slashes).
     */
    public void getAnnuaire(int page, String textSearch){
        Type type = new TypeToken<AnnuaireEntity>() {}.getType();

        String url = "";


        if (!"".equals(textSearch)){
            url = Api.GET_ANNUAIRE + "/" + Uri.encode(textSearch) + "?page="+ page +"&size=20&sort=firstName,asc&sort=lastName,asc";
        } else {
            url = Api.GET_ANNUAIRE + "?page="+ page +"&size=20&sort=firstName,asc&sort=lastName,asc";

        }

        GsonRequest<AnnuaireEntity> request = new GsonRequest<AnnuaireEntity>(url, type, Utils.getMapHeaders(),
                response -> view.showContacts(true,  response.getContent()),error -> {
            view.showContacts( false, null);
            Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
        });
        // Each attempt times out after 30 s, using Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new page or search drops this directory's request still awaited, so that its rows do
        // not join the new ones.
        view.getAppController().getRequestQueue().cancelAll(requestTag);
        view.getAppController().addToRequestQueue(request, requestTag);
        // Set as soon as the request is queued, not when the response arrives.
        AnnuaireView.loadmore = true;
    }

}
