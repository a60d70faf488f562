package com.melvelia.advyteam.acc2assoc.login;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * Acc2Assoc Project.
 * Class Forgotten password presenter.
 * </p>
 */
public class ForgottonPasswordPresenter implements Presenter<ForgottonPasswordMvpView> {

    private ForgottonPasswordMvpView view;


    /**
     * To attach view to business logic
     *
     * @param mvpView MvpView.
     */
    @Override
    public void attachView(ForgottonPasswordMvpView mvpView) {
        view = mvpView;
    }

    /**
     * To detach view from business logic
     */
    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Send mail to the server that indicate the email user to reset password.
     */
    void sendMailToReset(String mail) {
        StringRequest resetPasswordRequest = new StringRequest(
                Request.Method.POST,
                Api.SEND_MAIL_PWD_RESET,
                response -> view.onMailSent(view.getAppController().getString(R.string.mail_reinitialisation_envoye)),
                error -> System.out.println("not ok: " + error)) {

            @Override
            public byte[] getBody() {
                Map<String, String> params = new HashMap<>();
                params.put("location", "fr");
                params.put("mail", mail);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        view.getAppController().addToRequestQueue(resetPasswordRequest);
    }

}
