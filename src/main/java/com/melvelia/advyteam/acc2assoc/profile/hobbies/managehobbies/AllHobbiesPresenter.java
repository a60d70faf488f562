/*
 * Loads the full hobby catalogue and saves the employee profile over Volley, reporting results to
 * the attached dialog view. The catalogue request parses the response into a List<Hobby>. The save
 * request sends the employee JSON with PUT and reports success or failure through
 * onHobbiesUpdated. Each callback checks for a null view, so a view detached in the meantime
 * receives nothing.
 */
package com.melvelia.advyteam.acc2assoc.profile.hobbies.managehobbies;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Hobby;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Classe presenter du AllHobbiesDialogFragment
 */

public class AllHobbiesPresenter implements Presenter<AllHobbiesMvpView> {
    private AllHobbiesMvpView view;

    @Override
    public void attachView(AllHobbiesMvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * fonction qui permet de recuperer la liste de tous les loisirs
     */
    public void getAllHobbies() {
        // The anonymous TypeToken subclass keeps the generic type List<Hobby>, which erasure would
        // otherwise lose, so Gson can build Hobby objects.
        Type type = new TypeToken<List<Hobby>>() {}.getType();

        GsonRequest request = new GsonRequest<>(
                Api.GET_ALL_HOBBIES,
                type,
                Utils.getMapHeaders(),
                (Response.Listener<List<Hobby>>)  hobbies -> {
                    // An empty catalogue is not forwarded, so the grid keeps its previous content;
                    // request errors are only logged.
                    if (!hobbies.isEmpty() && view != null){
                        view.getAllHobbies(hobbies);
                    }
                },
                error -> Log.e(AppController.getInstance().getString(R.string.volley_error), error.getMessage(), error));

        view.getAppController().addToRequestQueue(request);
    }

    /**
     * Fonction qui permet de mettre à jour la table employee de la BDD
     */
    public void saveEmployee(JSONObject employeeJson){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                Api.MEMBER_PROFILE,
                employeeJson,
                response -> {
                    if (view != null) view.onHobbiesUpdated(true, response);
                },
                error -> {
                    // A failed save passes a null response; the view reads only the success flag
                    // in that case.
                    if (view != null) view.onHobbiesUpdated(false, null);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };

        // A view must be attached here; the callbacks skip a view detached since.
        view.getAppController().addToRequestQueue(request);
    }
}
