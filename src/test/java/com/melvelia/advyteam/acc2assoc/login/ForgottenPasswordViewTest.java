package com.melvelia.advyteam.acc2assoc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Asking for a password reset from the forgotten-password screen, reached from the login
 * screen's "mot de passe oublié".
 */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordViewTest {

    private StandInServer server;
    private ForgottenPasswordView activity;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        LoginView login = Robolectric.setupActivity(LoginView.class);
        login.findViewById(R.id.tv_mdp_oublie).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgottenPasswordView.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so the screen starts with what LoginView sent, extras
        // included.
        activity = Robolectric.buildActivity(ForgottenPasswordView.class, next).setup().get();
    }

    private void ask(String mail) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(mail);
        activity.findViewById(R.id.btn_reset).performClick();
    }

    @Test
    public void resetIsRecordedAndTheUserIsTold() {
        // The spaces around the address require it to be trimmed before lookup; the seeded account
        // it matches has id "3".
        ask(" camille.dubois@acc2assoc.fr ");
        // The answer comes asynchronously, and the screen finishing marks that it has been
        // handled.
        StandIn.waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.mail_reinitialisation_envoye), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().all("passwordResets").size());
        assertEquals("3", server.store().all("passwordResets").get(0).get("userId").getAsString());
    }

    @Test
    public void emptyOrUnknownMailSendsNothingOrIsRefused() {
        // A blank address, spaces only, must not create any reset record.
        ask("   ");
        StandIn.settle();
        assertTrue(server.store().all("passwordResets").isEmpty());

        ask("personne@ailleurs.fr");
        StandIn.settle();
        assertTrue(server.store().all("passwordResets").isEmpty());
        // An unknown address is refused: unlike a success, the screen stays open and no toast is
        // shown.
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
