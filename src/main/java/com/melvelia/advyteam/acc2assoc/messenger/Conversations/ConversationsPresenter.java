/*
 * Loads the signed-in employee's one-to-one conversations with a Volley GsonRequest and passes the
 * result to the attached view. The registration number comes from the ApplicationData singleton,
 * so it must be set before getOneToOneMessagesList is called. Both callbacks dereference the view
 * field, which detachView sets to null, so the view must stay attached until the response arrives.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Conversations;

import android.util.Log;
import android.widget.Toast;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.messengerentities.OneToOneListConversations;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConversationsPresenter implements Presenter<ConversationsMvpView> {

    private ConversationsMvpView view;
    private ApplicationData applicationData = ApplicationData.getInstance();

    @Override
    public void attachView(ConversationsMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    void getOneToOneMessagesList() {
        // The anonymous TypeToken subclass captures the full type, so Gson can parse the body into
        // OneToOneListConversations.
        Type type = new TypeToken<OneToOneListConversations>() {
        }.getType();

        // Only spaces are encoded, so a registration number such as "AB 12" becomes "AB%2012" in
        // the path; other characters go into the URL unchanged.
        GsonRequest getEmployeeConversationRequest = new GsonRequest(
                Api.GET_EMPLOYEE_CONVERSATIONS + applicationData.getCurrentRegistrationNumber().replace(" ", "%20"),
                type,
                Utils.getMapHeaders(),
                employeeReceiversConversations -> {
                    // The cast is needed because the request is built without a type argument, so
                    // the listener receives an Object.
                    view.showConversationsList(true, (OneToOneListConversations) employeeReceiversConversations);
                },
                error -> {
                    Log.e(view.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                    // A 404 is treated as "no conversations": the view gets success false and an
                    // empty list, so it shows its no-messages text. Any other error only shows a
                    // toast, the view is not called, and its refresh indicator is not cleared
                    // here.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        view.showConversationsList(false, new OneToOneListConversations());
                    } else
                        Toast.makeText(AppController.getInstance().getApplicationContext(), "Une erreur s'est produite, veuillez réessayer", Toast.LENGTH_SHORT).show();

                });
        // The request runs asynchronously, and Volley delivers both callbacks later on the main
        // thread.
        AppController.getInstance().addToRequestQueue(getEmployeeConversationRequest);

    }
}
