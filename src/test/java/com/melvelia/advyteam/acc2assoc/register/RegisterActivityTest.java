/*
 * Drives the membership-request wizard under Robolectric, from the login screen's link to the
 * request stored on a fresh StandInServer. Setup reaches RegisterActivity through the intent the
 * login screen starts. It then waits until the civility and speciality spinners hold the 3 and 4
 * items the tests expect, because the lists arrive asynchronously. Helpers pick spinner items by
 * their text, set the birth date through the date picker dialog and press the submit button. The
 * tests then check toasts, field errors, the intent back to LoginView and the JSON stored under
 * membershipRequests.
 */
package com.melvelia.advyteam.acc2assoc.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The membership request wizard, opened from the login screen's "devenir membre".
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Fresh for each test; its store is read to see exactly what the wizard sent.
     */
    private StandInServer server;
    /**
     * Kept so a test can destroy this wizard and build a second one.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity wizard;

    @Before
    public void openTheWizardFromTheLoginScreen() {
        server = StandIn.fresh();
        LoginView login = Robolectric.setupActivity(LoginView.class);
        // The click must start RegisterActivity; that intent is reused below, so the wizard gets
        // whatever extras the login screen put in it.
        login.findViewById(R.id.tv_devenir_membre).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist and its
        // list requests are sent.
        controller = Robolectric.buildActivity(RegisterActivity.class, next).setup();
        wizard = controller.get();
        // Choosing before the lists arrive would find no item and fail, so every test starts only
        // once both spinners are filled.
        StandIn.waitFor(() -> spinner(R.id.sp_civility).getCount() == 3 && spinner(R.id.sp_specialite).getCount() == 4);
    }

    private Spinner spinner(int id) {
        return wizard.findViewById(id);
    }

    private EditText field(int id) {
        return wizard.findViewById(id);
    }

    /** Picks the item with this text (a code list's value, or a promotion year). */
    private void choose(int spinnerId, String text) {
        Spinner spinner = spinner(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            // Code-list items are CrEntity and are matched on getValue(); any other item is
            // compared with equals, so a promotion year matches only if the spinner holds it as a
            // String.
            if (text.equals(item instanceof CrEntity ? ((CrEntity) item).getValue() : item)) {
                spinner.setSelection(i);
                // Idling the main looper runs the selection listeners before the next step reads
                // or changes the form.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private void pickBirthDate(int year, int month, int day) {
        // The click opens the date picker as a fragment; settle lets the fragment transaction run
        // so it can be found by its tag.
        field(R.id.et_date_naissance).performClick();
        StandIn.settle();
        DatePickerDialog picker = (DatePickerDialog) wizard.getSupportFragmentManager()
                .findFragmentByTag(wizard.getString(R.string.date_picker_dialog));
        // The month is zero-based, so (1990, 2, 7) means 7 March and shows as 07/03/1990.
        picker.onDayOfMonthSelected(year, month, day);
        picker.requireView().findViewById(R.id.mdtp_ok).performClick();
        StandIn.settle();
    }

    /**
     * Returns the button so callers can check its label, which tells a new member request from an
     * access request.
     */
    private Button submit() {
        Button go = wizard.findViewById(R.id.btn_go);
        go.performClick();
        return go;
    }

    @Test
    public void aNewMemberRequestIsStoredAndTheLoginScreenComesBack() {
        choose(R.id.sp_civility, "Madame");
        field(R.id.et_nom).setText("Petit");
        field(R.id.et_prenom).setText("Alice");
        field(R.id.et_email).setText("alice.petit@exemple.fr");
        field(R.id.et_telephone).setText("06 11 22 33 44");
        pickBirthDate(1990, 2, 7);
        assertEquals("07/03/1990", field(R.id.et_date_naissance).getText().toString());
        choose(R.id.sp_promotion, "2012");
        choose(R.id.sp_diplome, "Licence");
        choose(R.id.sp_specialite, "Droit");
        assertEquals(wizard.getString(R.string.demande_adhesion), submit().getText().toString());
        // The success path starts an activity, so waiting for one means the server has answered.
        StandIn.waitFor(() -> shadowOf(wizard).peekNextStartedActivity() != null);

        assertEquals(wizard.getString(R.string.request_member_successfully), ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(wizard).getNextStartedActivity();
        assertEquals(LoginView.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP brings back the LoginView already on the back stack instead of
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        List<JsonObject> stored = server.store().all("membershipRequests");
        assertEquals(1, stored.size());
        JsonObject request = stored.get(0);
        // Spinners send codes rather than labels (Madame becomes CIV_MME). The birth date goes out
        // as an ISO-8601 UTC timestamp, not the displayed dd/MM/yyyy text.
        String[][] expected = {{"civility", "CIV_MME"}, {"lastname", "Petit"}, {"firstname", "Alice"},
                {"email", "alice.petit@exemple.fr"}, {"personalPhone", "06 11 22 33 44"},
                {"birthDay", "1990-03-07T20:00:00.000Z"}, {"promotion", "2012"}, {"diploma", "DIP_LICENCE"},
                {"speciality", "SPE_DROIT"}, {"requestType", "membershipRequest"}, {"status", "DRFT"}};
        for (String[] field : expected) {
            // The key is the assert message, so a failure names the field that differs.
            assertEquals(field[0], field[1], request.get(field[0]).getAsString());
        }
    }

    @Test
    public void missingMandatoryFieldsAreMarkedOnEveryStepAndNothingIsSent() {
        // Only the last name and the promotion are filled, so those two must stay unmarked while
        // the rest are flagged.
        field(R.id.et_nom).setText("Petit");
        choose(R.id.sp_promotion, "2012");
        submit();
        StandIn.settle();

        assertEquals(wizard.getString(R.string.remplir_obligatory_fields), ShadowToast.getTextOfLatestToast());
        String mark = wizard.getString(R.string.veuillez_remplir_champs_obligatoire);
        // Spinners show an error label below them, while text fields carry setError; both use the
        // same required-field text.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.tv_empty_civility).getVisibility());
        assertEquals(mark, field(R.id.et_prenom).getError().toString());
        assertNull(field(R.id.et_nom).getError());
        assertEquals(mark, field(R.id.et_email).getError().toString());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.tv_empty_diplome).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.tv_empty_promotion).getVisibility());
        // A rejected form sends nothing and stays on screen.
        assertTrue(server.store().all("membershipRequests").isEmpty());
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }

    @Test
    public void aKnownMemberIsFilledInAndTheRequestBecomesAnAccessRequest() {
        field(R.id.et_nom).setText("Dubois");
        field(R.id.et_prenom).setText("Camille");
        choose(R.id.sp_promotion, "2015");
        choose(R.id.sp_diplome, "Master");
        // With name, promotion and diploma set, the wizard looks the person up; an email appearing
        // means the lookup answered and filled the form.
        StandIn.waitFor(() -> field(R.id.et_email).getText().length() > 0);

        assertEquals(wizard.getString(R.string.member_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("camille.dubois@acc2assoc.fr", field(R.id.et_email).getText().toString());
        assertEquals("06 34 56 78 90", field(R.id.et_telephone).getText().toString());
        assertEquals("23/11/1992", field(R.id.et_date_naissance).getText().toString());
        // The civility is chosen by hand before submitting.
        choose(R.id.sp_civility, "Madame");
        assertEquals(wizard.getString(R.string.demande_acces), submit().getText().toString());
        StandIn.waitFor(() -> shadowOf(wizard).peekNextStartedActivity() != null);

        // get(0) is the only stored request; the known member turns it into an accessRequest.
        JsonObject request = server.store().all("membershipRequests").get(0);
        assertEquals("accessRequest", request.get("requestType").getAsString());
        assertEquals("camille.dubois@acc2assoc.fr", request.get("email").getAsString());
        assertNotNull(request.get("birthDay"));
    }

    @Test
    public void choicesShowAgainWhenTheWizardIsOpenedAgain() {
        choose(R.id.sp_civility, "Madame");
        choose(R.id.sp_diplome, "Licence");
        choose(R.id.sp_specialite, "Droit");
        // Destroys the first wizard so the next one has to restore the choices.
        controller.destroy();
        // The first layout comes before the lists, as on a device.
        synchronized (server.store()) {
            // Built without the login screen's intent, so the restored choices cannot come from
            // extras.
            controller = Robolectric.buildActivity(RegisterActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        wizard = controller.get();
        // The selections can only be applied once the lists are back, so the assertions wait for
        // both spinners to fill.
        StandIn.waitFor(() -> spinner(R.id.sp_civility).getCount() == 3 && spinner(R.id.sp_specialite).getCount() == 4);
        StandIn.settle();

        assertEquals("Madame", ((CrEntity) spinner(R.id.sp_civility).getSelectedItem()).getValue());
        assertEquals("Licence", ((CrEntity) spinner(R.id.sp_diplome).getSelectedItem()).getValue());
        assertEquals("Droit", ((CrEntity) spinner(R.id.sp_specialite).getSelectedItem()).getValue());
    }

    @Test
    public void leavingBeforeTheMembershipCheckAnswersIsQuiet() {
        field(R.id.et_nom).setText("Dubois");
        field(R.id.et_prenom).setText("Camille");
        choose(R.id.sp_promotion, "2015");
        // Choosing the diploma starts the membership lookup. Destroying the activity under the
        // store's monitor means any server code that locks the store cannot answer before the
        // wizard is gone.
        synchronized (server.store()) {
            choose(R.id.sp_diplome, "Master");
            controller.destroy();
        }
        // Passes if running the late answer throws nothing; there is no assertion.
        StandIn.settle();
    }
}
