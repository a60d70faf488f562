/*
 * Lets a user ask the server for a password-reset mail. Tapping the reset button sends the trimmed
 * email to ForgottonPasswordPresenter, which posts it and calls onMailSent back. onMailSent shows
 * a toast and closes the screen. The cancel text also closes the screen. While the activity lives,
 * a NetworkChangeReceiver is registered on API 24 and later, and the shared EventData singleton
 * routes connectivity changes to onShowSnackBar. The receiver is unregistered in onDestroy.
 */
package com.melvelia.advyteam.acc2assoc.login;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.NetworkChangeReceiver;
import com.google.android.material.snackbar.Snackbar;

/**
 * <p>
 * Acc2Assoc Project.
 * Class Forgotten password view.
 * </p>
 */
public class ForgottenPasswordView extends AppCompatActivity implements ForgottonPasswordMvpView {


    private EditText etEmail;
    private TextView tvGoToLoginView;
    private Button btnReset;


    private ForgottonPasswordPresenter forgottonPasswordPresenter;

    private EventData eventData = EventData.getInstance();

    private BroadcastReceiver mNetworkReceiver;
    /**
     * Becomes true on the first reported disconnect and is never reset. It gates the "connection
     * established" snackbar, so a connected event that arrives before any loss shows nothing.
     */
    private boolean connexionDownFromStart = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on API 24 and later. On older devices unregisterReceiver
        // throws IllegalArgumentException for the never-registered receiver, and
        // unregisterNetworkChanges catches and logs it.
        unregisterNetworkChanges();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotten_password_activity);


        mNetworkReceiver = new NetworkChangeReceiver();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Hands a method reference to the EventData singleton, so connectivity events raised
        // elsewhere are shown as snackbars on this screen.
        eventData.setShowSnackConnectivity(this::onShowSnackBar);

        forgottonPasswordPresenter = new ForgottonPasswordPresenter();
        forgottonPasswordPresenter.attachView(this);

        setUpViewElements();
        // Only installs the click listener; nothing is sent here. It must run after
        // setUpViewElements, which binds btnReset and etEmail.
        resetPassword();
        tvGoToLoginView.setOnClickListener(view -> finish());

    }


    /**
     * Send mail to the server to reset the password.
     */
    private void resetPassword() {
        btnReset.setOnClickListener(view -> {
            String email = etEmail.getText().toString().trim();
            // Input that is empty or only spaces is ignored without feedback. For example, "   "
            // trims to length 0 and no request is made.
            if (email.length() != 0) {
                forgottonPasswordPresenter.sendMailToReset(email);
            }
        });
    }

    /**
     * Bind all view elements to activity.
     */
    private void setUpViewElements() {
        etEmail = (EditText) findViewById(R.id.et_email);
        btnReset = (Button) findViewById(R.id.btn_reset);
        tvGoToLoginView = (TextView) findViewById(R.id.tv_cancel);

    }


    /**
     * Get application controller class.
     *
     * @return AppController.
     */
    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    /**
     * show Toast message when mail is sended to the server.
     *
     * @param message message.
     */
    @Override
    public void onMailSent(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Get email input to business logic.
     *
     * @return String.
     */
    @Override
    public String getEMail() {
        return etEmail.getText().toString();
    }

    public void onShowSnackBar(Boolean connected) {
        Snackbar snackbar;
        if (connected) {
            if (connexionDownFromStart) {
                snackbar = Snackbar.make(findViewById(R.id.ll_forgottent_password_view), R.string.connexion_etablie, Snackbar.LENGTH_INDEFINITE);
                TextView tv_message = snackbar.getView().findViewById(R.id.snackbar_text);
                tv_message.setTextColor(ContextCompat.getColor(this, R.color.light_blue));
                // Overrides LENGTH_INDEFINITE so the recovery message hides after 1000 ms. The
                // orange loss message below keeps its indefinite duration.
                snackbar.setDuration(1000);
                snackbar.show();
            }
        } else {
            connexionDownFromStart = true;
            snackbar = Snackbar.make(findViewById(R.id.ll_forgottent_password_view), R.string.connexion_perdue, Snackbar.LENGTH_INDEFINITE);
            TextView tv_message = snackbar.getView().findViewById(R.id.snackbar_text);
            tv_message.setTextColor(ContextCompat.getColor(this, R.color.orange_dark));
            snackbar.show();
        }
    }

    /**
     * Destroy internet network broadcast listener.
     * Remove listener.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("Main Activity", e.getMessage());
        }
    }
}
