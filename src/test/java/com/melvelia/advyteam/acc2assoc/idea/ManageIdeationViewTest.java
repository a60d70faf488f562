/*
 * Drives ManageIdeationView, reached from the add button or from a row's update action on
 * IdeaView, and checks both the list it returns to and the ideas and files stored by the server.
 * fill() waits for the category spinner, picks a category by label, types the label and feeds the
 * HTML through the editor's callback URL as typing would. choose() taps the picture box and one
 * chooser option and returns the activity started for a result, so a test can hand back a picture
 * or a cancellation. A form counts as saved once it is finishing; the new idea is then the last
 * one the store lists.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.clickMenu;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.next;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.openIdeasShown;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.row;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.rows;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.idea.manageidea.ManageIdeationView;
import com.melvelia.advyteam.acc2assoc.utils.richeditor.RichEditor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Writing ideas: add (with and without a picture), edit own idea.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageIdeationViewTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        // The logged-in user is E003, who owns idea 2008.
        TestLogin.as("camille");
    }

    @Test
    public void addsAnIdeaOnTopOfTheList() {
        IdeaView list = openIdeasShown();
        // The add button asks the list to start the form, which next() then builds.
        ManageIdeationView form = openForm(list);
        fill(form, "Communication", "Un club de lecture", "<p>Un livre par mois, <b>un café</b>.</p>");
        clickMenu(form, R.id.add_ideation_item);

        // The form finishes only after the save has answered.
        StandIn.waitFor(form::isFinishing);
        // The new idea goes on top of the list that stayed open, with the logged-in user as
        // poster.
        assertEquals("Un club de lecture", text(row(list, 0), R.id.tv_idea_title));
        assertEquals("Camille Dubois", text(row(list, 0), R.id.tv_poster_name));
        JsonObject stored = newest();
        assertEquals("Un club de lecture", stored.get("label").getAsString());
        // The category is stored as its code, "COMM", though it was picked by its label.
        assertEquals("COMM", stored.get("category").getAsString());
        assertEquals("<p>Un livre par mois, <b>un café</b>.</p>", stored.get("description").getAsString());
        assertEquals("E003", stored.getAsJsonObject("author").get("registrationNumber").getAsString());
        // With no picture chosen, "image" is stored as JSON null.
        assertTrue(stored.get("image").isJsonNull());
    }

    @Test
    public void addsAnIdeaWithAPictureFromTheGallery() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "affiche.png");
        // A 40 by 30 PNG is written to the app's cache so the gallery result can point at a real
        // file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The storage permission is granted beforehand, so choosing the picture involves no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IdeaView list = openIdeasShown();
        // the form as the add button opens it before the categories have come: an empty list
        Intent open = new Intent(list, ManageIdeationView.class).putExtra("categories", new ArrayList<Category>());
        // fill() still waits for more than one category, so this passes only if the form loads the
        // categories itself.
        ManageIdeationView form = Robolectric.buildActivity(ManageIdeationView.class, open).setup().get();
        fill(form, "Événements", "Une expo photo", "<p>Les photos de l'atelier.</p>");

        // Option 0 of the chooser is the gallery, which must start ACTION_PICK.
        ShadowActivity.IntentForResult pick = choose(form, 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back the file's Uri as the gallery's answer to that request.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        clickMenu(form, R.id.add_ideation_item);

        StandIn.waitFor(form::isFinishing);
        assertEquals("Une expo photo", text(row(list, 0), R.id.tv_idea_title));
        List<JsonObject> files = server.store().all("files");
        assertEquals(1, files.size());
        assertEquals("timeline", files.get(0).get("module").getAsString());
        // The stored file's data is the PNG's exact bytes in Base64.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Base64.getDecoder().decode(files.get(0).get("data").getAsString()));
        // The idea refers to the picture by the stored file's code.
        assertEquals(files.get(0).get("code").getAsString(), newest().get("image").getAsString());
    }

    @Test
    public void aCancelledPhotoKeepsThePicturePickedBefore() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "affiche.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ManageIdeationView form = openForm(openIdeasShown());
        fill(form, "Événements", "Une expo photo", "<p>Les photos de l'atelier.</p>");
        ShadowActivity.IntentForResult pick = choose(form, 0);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // what the camera (request 2, which can't start here) answers when the user backs out of it
        form.onActivityResult(2, Activity.RESULT_CANCELED, null);
        clickMenu(form, R.id.add_ideation_item);

        StandIn.waitFor(form::isFinishing);
        // The idea still refers to the picture picked before the cancellation.
        assertEquals(server.store().all("files").get(0).get("code").getAsString(), newest().get("image").getAsString());
    }

    @Test
    public void leavingTheFormBeforeItsCategoriesComeIsQuiet() {
        synchronized (server.store()) {
            // Built with no Intent and destroyed while the store's monitor is held, so the
            // category list can only be answered after the form is gone.
            Robolectric.buildActivity(ManageIdeationView.class).setup().destroy();
        }
        StandIn.settle();
    }

    @Test
    public void anUpdateKeepsACategoryNoLongerOffered() {
        // A category code the form's list does not offer.
        server.store().update("ideas", "2008", i -> i.addProperty("category", "ANCIENNE"));
        IdeaView list = openIdeasShown();
        row(list, 3).findViewById(R.id.iv_manage_idea).performClick();
        IdeaScreens.sheetAction(list, R.id.ll_update);
        // The update action starts the form for idea 2008, with its current values.
        ManageIdeationView form = next(list, ManageIdeationView.class);
        ((EditText) form.findViewById(R.id.et_idea_libelle)).setText("Agenda de l'association");
        clickMenu(form, R.id.update_ideation_item);

        StandIn.waitFor(form::isFinishing);
        // The stored category stays as it was, even though the spinner could not show it.
        assertEquals("ANCIENNE", server.store().byId("ideas", "2008").get("category").getAsString());
    }

    @Test
    public void editsOwnIdea() {
        IdeaView list = openIdeasShown();
        row(list, 3).findViewById(R.id.iv_manage_idea).performClick();
        IdeaScreens.sheetAction(list, R.id.ll_update);
        ManageIdeationView form = next(list, ManageIdeationView.class);

        assertEquals("Agenda partagé en ligne", ((Toolbar) form.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Agenda partagé en ligne", ((EditText) form.findViewById(R.id.et_idea_libelle)).getText().toString());
        // The form selects the label of the idea's stored category.
        assertEquals("Organisation", selected(form));
        assertEquals("<p>Toutes les dates de l'association dans un seul agenda.</p>",
                ((RichEditor) form.findViewById(R.id.editor_idea_description)).getHtml());
        fill(form, "Communication", "Agenda de l'association", "<p>Toutes nos dates.</p>");
        clickMenu(form, R.id.update_ideation_item);

        StandIn.waitFor(form::isFinishing);
        // Still nine rows: the update replaces row 3 in place instead of adding one.
        assertEquals(9, rows(list));
        assertEquals("Agenda de l'association", text(row(list, 3), R.id.tv_idea_title));
        assertEquals("Communication", text(row(list, 3), R.id.tv_post_category));
        JsonObject stored = server.store().byId("ideas", "2008");
        assertEquals("Agenda de l'association", stored.get("label").getAsString());
        assertEquals("COMM", stored.get("category").getAsString());
        assertEquals("<p>Toutes nos dates.</p>", stored.get("description").getAsString());
    }

    /** Taps the picture box and one option of its chooser; returns the activity it started. */
    private static ShadowActivity.IntentForResult choose(ManageIdeationView form, int option) {
        form.findViewById(R.id.cl_idea_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, 0);
        // The activity the chosen option started, with its request, so a result can be delivered
        // to it.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    private static ManageIdeationView openForm(IdeaView list) {
        list.findViewById(R.id.fab_add_idea).performClick();
        return next(list, ManageIdeationView.class);
    }

    /** Picks the category, types the label and the description (as the editor reports typing). */
    private static void fill(ManageIdeationView form, String category, String label, String html) {
        Spinner spinner = form.findViewById(R.id.sp_idea_categories);
        // The first entry is there before the categories arrive, so more than one means they have
        // come.
        StandIn.waitFor(() -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The loop does not stop at a match, so if two entries had the same label the last
            // would be selected.
            if (category.equals(((Category) spinner.getItemAtPosition(i)).getValue())) {
                spinner.setSelection(i);
            }
        }
        assertEquals(category, selected(form));
        ((EditText) form.findViewById(R.id.et_idea_libelle)).setText(label);
        RichEditor editor = form.findViewById(R.id.editor_idea_description);
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + html);
    }

    private static String selected(ManageIdeationView form) {
        Spinner spinner = form.findViewById(R.id.sp_idea_categories);
        // The label of the selected Category, as fill() compares it.
        return ((Category) spinner.getSelectedItem()).getValue();
    }

    private JsonObject newest() {
        List<JsonObject> ideas = server.store().all("ideas");
        // The last entry all() returns, which these tests take as the idea just added.
        return ideas.get(ideas.size() - 1);
    }
}
