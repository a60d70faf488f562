/*
 * Tests ProfileView, the profile screen opened with an id_employee extra, on one's own profile and
 * on another's, against the server's store. open logs in and then shows the profile, and these
 * helpers set the store, controller and activity fields before any test body uses them; tests that
 * must add records first call logIn and show separately. Employee ids map to registration numbers
 * in the store, so 103 is read back as E003, 101 as E001 and 104 as E004. Saves are awaited
 * through the success toast and then checked both on screen and in the stored employee JSON, and
 * two tests hold the store's monitor so they can leave the screen while answers are pending.
 */
package com.melvelia.advyteam.acc2assoc.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfilePictureView;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.profile.hobbies.managehobbies.AllHobbiesDialogFragment;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.tagview.TagContainerLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * A profile, one's own (camille, employee 103) or another's, its header and its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

    /**
     * Set by logIn; tests add records to it, read employees back from it, or hold its monitor.
     */
    private Store store;
    /**
     * Kept so that a test can destroy the activity while answers are still pending.
     */
    private ActivityController<ProfileView> controller;
    private ProfileView activity;

    /** Logs in and opens the profile of this employee id, as the menu or a post does. */
    private void open(String login, String employeeId) {
        logIn(login);
        show(employeeId);
    }

    private void logIn(String login) {
        // The store comes from the server obtained here, so logIn must run before show and before
        // any store change.
        store = StandIn.fresh().store();
        TestLogin.as(login);
    }

    private void show(String employeeId) {
        // The screen reads which profile to show from the id_employee extra; 103 is camille's own
        // profile.
        Intent intent = new Intent().putExtra("id_employee", employeeId);
        controller = Robolectric.buildActivity(ProfileView.class, intent).setup();
        activity = controller.get();
        // A non-empty name means the profile answer has been bound to the header.
        StandIn.waitFor(() -> text(R.id.tv_name).length() > 0);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private JsonObject employee(String registrationNumber) {
        // Looks up by registration number (E003 for employee 103), not by the id used to open the
        // screen.
        return store.employee(registrationNumber);
    }

    private void saved() {
        // Every save in these tests is confirmed by this toast, and waiting for it comes before
        // reading the store.
        StandIn.waitFor(() -> activity.getString(R.string.profile_modifie_avec_succes)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    private TextView widgetText(int widget) {
        // Each widget is an included layout with its own tv_profile_widget_text, so the lookup is
        // scoped to that widget.
        return ((View) view(widget)).findViewById(R.id.tv_profile_widget_text);
    }

    /** Opens camille's profile and, once her two hobbies show, her hobbies dialog. */
    private AllHobbiesDialogFragment hobbiesDialog() {
        open("camille", "103");
        // Waits for camille's two hobbies before the edit button is used, so the dialog opens from
        // them.
        StandIn.waitFor(() -> ((GridView) view(R.id.gv_hobbies)).getAdapter().getCount() == 2);
        view(R.id.fab_edit_hobbies).performClick();
        // The hobbies dialog fragment is added under the tag "dialog".
        StandIn.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return (AllHobbiesDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void headerShowsTheEmployeeAndTheirActivity() {
        logIn("camille");
        // A comment by E003 is stored before the screen opens, so the comment count reads 1 while
        // publications stay at 0.
        JsonObject comment = new JsonObject();
        JsonObject author = new JsonObject();
        author.addProperty("registrationNumber", "E003");
        comment.add("employee", author);
        store.add("comments", comment);
        show("103");
        StandIn.waitFor(() -> "1".equals(text(R.id.tv_comments_number)));

        assertEquals("Camille Dubois", text(R.id.tv_name));
        assertEquals("Développeuse", text(R.id.tv_post));
        assertEquals("0", text(R.id.tv_publications_number));
        assertEquals("1", text(R.id.tv_comments_number));
        // The pager holds five tabs.
        assertEquals(5, ((ViewPager) view(R.id.profile_view_page)).getAdapter().getCount());
        assertEquals("La simplicité est la sophistication suprême.", text(R.id.et_employee_quote));
        assertEquals("12 rue des Lilas, 69003 Lyon", text(R.id.tv_employee_address));
        assertEquals(View.VISIBLE, view(R.id.iv_edit_quote).getVisibility());
    }

    @Test
    public void anothersProfileOffersNoEdit() {
        open("camille", "104");

        assertEquals("Thomas Leroy", text(R.id.tv_name));
        // Every edit control is hidden on another's profile.
        for (int id : new int[] {R.id.iv_edit_quote, R.id.iv_edit_employee_info, R.id.iv_edit_company_desc,
                R.id.fab_edit_hobbies, R.id.et_skill, R.id.fab_add_skill}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        assertEquals(View.VISIBLE, view(R.id.tv_no_skills).getVisibility());
        // The permission is granted so that the absence of a dialog on the picture click comes
        // from the profile being another's, not from a missing permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.civ_profile_picture).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void changeMyPhotoFromTheGallery() throws Exception {
        open("camille", "103");
        List<String> told = new ArrayList<>();
        // What the timeline and the menu of the home screen listen for.
        EventData.getInstance().setOnUpdateProfileImageForTimeline(told::add);
        // Both listeners record the code they receive, and the test expects each to be told once.
        EventData.getInstance().setOnUpdateProfileImage((file, profile) -> told.add(file));
        File photo = File.createTempFile("portrait", ".jpg");
        // A 40x40 JPEG written to a temp file serves as the picked image.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        view(R.id.civ_profile_picture).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the choice dialog is the gallery, which starts an ACTION_PICK.
        choice.getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the pick result back with the file's Uri, and the activity answers by starting the
        // preview screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        // The preview is built from the captured intent, since Robolectric doesn't launch it.
        ProfilePictureView preview = Robolectric.buildActivity(ProfilePictureView.class, confirm).setup().get();
        preview.findViewById(R.id.fab_confirm_change_picture).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result code and intent are handed back by hand, which completes the round
        // trip that leads to the upload.
        shadowOf(activity).receiveResult(confirm, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        StandIn.waitFor(() -> activity.getString(R.string.photo_modifiee_avec_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The upload is the first stored file, and its code becomes the employee's profilePicture.
        JsonObject file = store.all("files").get(0);
        assertEquals("corerh", file.get("module").getAsString());
        assertEquals(photo.getName(), file.get("fileName").getAsString());
        assertEquals(file.get("code").getAsString(), employee("E003").get("profilePicture").getAsString());
        // Two entries, one per listener, each holding the new file's code.
        assertEquals(List.of(file.get("code").getAsString(), file.get("code").getAsString()), told);
    }

    @Test
    public void editMyCompanyDescription() {
        open("camille", "103");
        view(R.id.iv_edit_company_desc).performClick();
        EditText description = view(R.id.et_company_desc);
        // The edit icon enables the field, and saving disables it again.
        assertTrue(description.isEnabled());
        description.setText("Mentore les nouveaux adhérents.");
        view(R.id.iv_save_company_desc).performClick();

        saved();
        assertFalse(description.isEnabled());
        // The description is stored under memberProfile.profile.
        assertEquals("Mentore les nouveaux adhérents.",
                employee("E003").getAsJsonObject("memberProfile").get("profile").getAsString());
    }

    @Test
    public void aFirstCompanyDescriptionWithoutAMemberProfile() {
        open("admin", "101");
        view(R.id.iv_edit_company_desc).performClick();
        ((EditText) view(R.id.et_company_desc)).setText("Dirige les ressources humaines.");
        view(R.id.iv_save_company_desc).performClick();

        saved();
        // The save has to leave a memberProfile object on E001 that holds the profile text.
        assertEquals("Dirige les ressources humaines.",
                employee("E001").getAsJsonObject("memberProfile").get("profile").getAsString());
    }

    @Test
    public void leavingBeforeTheProfileAnswersIsQuiet() {
        logIn("camille");
        // The activity is destroyed while the store's monitor holds back the profile answer;
        // settling afterwards delivers that answer to a destroyed screen, and the test passes only
        // if nothing throws.
        synchronized (store) {
            Robolectric.buildActivity(ProfileView.class, new Intent().putExtra("id_employee", "103")).setup().destroy();
        }
        StandIn.settle();
    }

    @Test
    public void leavingBeforeTheSavesAnswerIsQuiet() {
        View hobbies = hobbiesDialog().getView();
        // Four saves are sent (hobbies, company description, quote and skill), then the activity
        // is destroyed before any answer comes; all four answers arrive during the final settle.
        synchronized (store) {
            hobbies.findViewById(R.id.iv_save_hobbies).performClick();
            view(R.id.iv_edit_company_desc).performClick();
            view(R.id.iv_save_company_desc).performClick();
            view(R.id.iv_edit_quote).performClick();
            view(R.id.iv_save_quote).performClick();
            ((EditText) view(R.id.et_skill)).setText("Excel");
            view(R.id.fab_add_skill).performClick();
            controller.destroy();
        }
        StandIn.settle();
    }

    @Test
    public void companyInfoShowsTheTranslatedSector() {
        open("camille", "103");
        // The sector arrives translated after the rest of the company info, so it is awaited on
        // its own.
        StandIn.waitFor(() -> "Informatique".equals(text(R.id.tv_company_sector)));

        assertEquals("Acc2Assoc", text(R.id.tv_company_name));
        assertEquals("Développeuse Android", text(R.id.tv_profession));
        assertEquals("Informatique", text(R.id.tv_company_sector));
        assertEquals(View.VISIBLE, view(R.id.tv_is_ouvert_mentorat).getVisibility());
    }

    @Test
    public void editMyQuote() {
        open("camille", "103");
        view(R.id.iv_edit_quote).performClick();
        ((EditText) view(R.id.et_employee_quote)).setText("Qui ose gagne.");
        ((EditText) view(R.id.et_employee_quote_author)).setText("Devise");
        view(R.id.iv_save_quote).performClick();

        saved();
        // Saving hides the save icon again.
        assertEquals(View.GONE, view(R.id.iv_save_quote).getVisibility());
        assertEquals("Qui ose gagne.", employee("E003").get("citation").getAsString());
        assertEquals("Devise", employee("E003").get("authorCitation").getAsString());
    }

    @Test
    public void editMyContactInfo() {
        open("camille", "103");
        view(R.id.iv_edit_employee_info).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_user_phone)).setText(" 01 02 03 04 05 ");
        ((EditText) dialog.findViewById(R.id.et_user_linkedin)).setText("https://linkedin.com/in/camille");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        saved();
        // The spaces around the phone number are trimmed, both on screen and in businessPhone.
        assertEquals("01 02 03 04 05", text(R.id.tv_employee_phone));
        assertEquals("01 02 03 04 05", employee("E003").get("businessPhone").getAsString());
        assertEquals("https://linkedin.com/in/camille", employee("E003").get("linkedIn").getAsString());
        // The LinkedIn icon gets a click listener once a link is saved.
        assertTrue(view(R.id.iv_employee_linkedin).hasOnClickListeners());
    }

    @Test
    public void openAnEmployeesSocialLink() {
        open("camille", "101");
        // Another employee's LinkedIn opens through an ACTION_VIEW intent carrying the stored URL.
        view(R.id.iv_employee_linkedin).performClick();

        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://linkedin.com/in/sophie-martin", browse.getDataString());
    }

    @Test
    public void widgetsShowDegreeAndDates() {
        open("camille", "103");
        StandIn.waitFor(() -> "Master".equals(widgetText(R.id.widget_diploma).getText().toString()));

        // Dates show as day/month/year, while the promotion shows only its year.
        assertEquals("2015", widgetText(R.id.widget_promotion).getText().toString());
        assertEquals("23/11/1992", widgetText(R.id.widget_birthday).getText().toString());
        assertEquals("03/04/2018", widgetText(R.id.widget_date_adherent).getText().toString());
    }

    @Test
    public void hobbiesShowTheirNames() {
        open("camille", "103");

        GridView grid = view(R.id.gv_hobbies);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 2);
        // The adapter builds the row directly, so the test doesn't depend on the grid having laid
        // out its children.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Photographie", ((TextView) first.findViewById(R.id.tv_hobby_name)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.fab_edit_hobbies).getVisibility());
    }

    @Test
    public void editMyHobbies() {
        AllHobbiesDialogFragment dialog = hobbiesDialog();
        GridView all = dialog.getView().findViewById(R.id.gv_all_hobbies);
        // Seven hobbies are offered; clicking position 6 adds a choice to camille's two.
        StandIn.waitFor(() -> all.getAdapter().getCount() == 7);
        all.getAdapter().getView(6, null, all).performClick();
        dialog.getView().findViewById(R.id.iv_save_hobbies).performClick();

        saved();
        // The new choice is appended after the two existing codes in the stored array.
        assertEquals("[\"PHOTO\",\"VOYAGE\",\"SPORT\"]", employee("E003").get("hobbies").toString());
        assertEquals(3, ((GridView) view(R.id.gv_hobbies)).getAdapter().getCount());
    }

    @Test
    public void aFailedHobbiesSaveUnchecksTheChoice() {
        AllHobbiesDialogFragment dialog = hobbiesDialog();
        GridView all = dialog.getView().findViewById(R.id.gv_all_hobbies);
        StandIn.waitFor(() -> all.getAdapter().getCount() == 7);
        // Idling lets the grid lay out its children, so that getChildAt(6) returns a view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CheckBox sport = all.getChildAt(6).findViewById(R.id.cb_hobby);
        all.getChildAt(6).performClick();
        assertTrue(sport.isChecked());
        // An unusable token makes the hobbies save fail with the retry toast.
        AppController.getInstance().getDataManager().saveToken("expired");
        dialog.getView().findViewById(R.id.iv_save_hobbies).performClick();

        StandIn.waitFor(() -> activity.getString(R.string.erreur_reessayer).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The child is looked up again after idling, and its box must be unchecked.
        assertFalse(((CheckBox) all.getChildAt(6).findViewById(R.id.cb_hobby)).isChecked());
    }

    @Test
    public void skillsShowAsTags() {
        open("camille", "103");

        // Skills come back as tags in their stored order.
        assertEquals(List.of("Java", "Android", "SQL"), ((TagContainerLayout) view(R.id.tcl_skills)).getTags());
        assertEquals(View.VISIBLE, view(R.id.fab_add_skill).getVisibility());
    }

    @Test
    public void addAFirstSkill() {
        // thomas (104, E004) shows no skills on his profile, so this one is his first.
        open("thomas", "104");
        ((EditText) view(R.id.et_skill)).setText("Excel");
        view(R.id.fab_add_skill).performClick();

        saved();
        assertEquals("Excel", employee("E004").getAsJsonObject("memberProfile").get("mainSkills").getAsString());
        assertEquals(List.of("Excel"), ((TagContainerLayout) view(R.id.tcl_skills)).getTags());
        // The input field is cleared after the skill is added.
        assertEquals("", text(R.id.et_skill));
    }

    @Test
    public void removeASkill() {
        open("camille", "103");
        TagContainerLayout tags = view(R.id.tcl_skills);
        ((ViewGroup) tags.getChildAt(1)).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        saved();
        assertEquals(List.of("Java", "SQL"), tags.getTags());
        // The remaining skills are stored joined by commas.
        assertEquals("Java,SQL", employee("E003").getAsJsonObject("memberProfile").get("mainSkills").getAsString());
    }
}
