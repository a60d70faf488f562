/*
 * Drives the home screen's news tab and the screens it opens. open resets the server, logs in,
 * selects page 1 of the main fragment's pager and waits for the "1 / n" card counter. Cards are
 * read from the ViewPager inside ec_pager_element: shown finds the page in view by its left edge,
 * and card searches the attached pages by title. next follows a started Intent by building the
 * target activity from it, which is how the details screen and the AddNewsView form are reached.
 * Admin logins get the add button and the per-card menu, whose bottom sheet leads to edit or
 * delete. Results are checked on screen and in the server store.
 */
package com.melvelia.advyteam.acc2assoc.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.news.addnews.AddNewsView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import standin.StandInServer;

/**
 * The home screen's news tab and the screens it opens, against the server stand-in
 * (seed: "Gala de printemps" and "Assemblée générale" shown, newest first; an expired one not).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Assigned by open; the helpers and tests read these after it has run.
     */
    private StandInServer server;
    private ActivityController<MainView> screen;
    private MainView home;
    private View tab;

    /** Logs in, opens the home screen on its news tab and waits for that many cards. */
    private void open(String login, int cards) {
        server = StandIn.fresh();
        TestLogin.as(login);
        screen = Robolectric.buildActivity(MainView.class).setup();
        home = screen.get();
        // The tabs live in a fragment that MainView registers under the tag "main_fragment".
        Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
        ((TabLayout) main.getView().findViewById(R.id.tabsMain)).getTabAt(1).select();
        ViewPager pages = main.getView().findViewById(R.id.viewpagerMain);
        // instantiateItem on the pager's adapter is used to get the news tab's fragment, whose
        // view holds the cards and the counter.
        tab = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        // The counter reads "1 / n" once n cards have loaded with the first one current.
        StandIn.waitFor(() -> count().equals("1 / " + cards));
    }

    private String count() {
        return text(tab, R.id.items_count_view);
    }

    private ViewPager cards() {
        // The element pager wraps the actual ViewPager as its first child.
        return (ViewPager) ((ViewGroup) tab.findViewById(R.id.ec_pager_element)).getChildAt(0);
    }

    /** Swipes the cards to this one (from 0). */
    private void swipeTo(int position) {
        // Without smooth scrolling the page changes at once, so no animation has to run.
        cards().setCurrentItem(position, false);
        StandIn.settle();
    }

    /** The head of the card on screen. */
    private ViewGroup shown() {
        ViewPager pager = cards();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager keeps neighbouring pages attached, so the child index alone does not
            // tell which card is in view; the one whose left edge equals the scroll offset is.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                // Each page's first child is the card head holding title, name, count and menu
                // views.
                return (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("no card on screen");
    }

    /** The head of the card with this title, or null. */
    private ViewGroup card(String title) {
        ViewPager pager = cards();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only pages the ViewPager currently holds are searched.
            ViewGroup head = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (title.equals(text(head, R.id.title))) {
                return head;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // An activity is searched from its window's decor view, so views of the whole screen are
        // found.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Settling first lets the click's activity start reach Robolectric's record before it is
        // read; building from the same Intent passes its extras on.
        StandIn.settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps an action of the news bottom sheet of the card on screen. */
    private void sheetAction(int actionId) {
        // The menu icon on the card in view opens a bottom sheet, found as the dialog fragment
        // tagged "Dialog".
        shown().findViewById(R.id.iv_news_menu).performClick();
        StandIn.settle();
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog");
        sheet.getDialog().findViewById(actionId).performClick();
        StandIn.settle();
    }

    private static void fill(Activity form, String title, String content) {
        ((EditText) form.findViewById(R.id.et_news_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_news_content)).setText(content);
    }

    private static void save(AddNewsView form) {
        StandIn.settle();
        // performIdentifierAction returns true only when the enregister item was handled, so a
        // form without that item fails here.
        assertTrue(((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.enregister, 0));
    }

    private JsonObject stored(String title) {
        return server.store().first("news", n -> title.equals(n.get("title").getAsString()));
    }

    @Test
    public void aMemberBrowsesTheActiveNewsWithoutAddButton() {
        open("camille", 2);

        assertEquals("Gala de printemps", text(shown(), R.id.title));
        assertEquals("Sophie Martin:", text(shown(), R.id.name));
        // Per commentsTheSecondNewsItem, this count goes up with the card's comments and is shown
        // after a leading space.
        assertEquals(" 0", text(shown(), R.id.socialLikesCount));
        swipeTo(1);
        assertEquals("2 / 2", count());
        assertEquals("Assemblée générale", text(shown(), R.id.title));
        // The expired seeded item gets no card.
        assertNull(card("Collecte d'hiver"));
        assertEquals(View.GONE, tab.findViewById(R.id.fab_add_news).getVisibility());
        assertEquals(View.GONE, shown().findViewById(R.id.iv_news_menu).getVisibility());
    }

    @Test
    public void readsANewsItem() {
        open("camille", 2);
        shown().performClick();
        ShowNewsDetails details = next(home, ShowNewsDetails.class);

        assertEquals("Gala de printemps", text(details, R.id.tv_news_title));
        assertEquals("Réservez votre soirée : dîner et concert au profit de l'association.",
                text(details, R.id.tv_idea_detail_body));
        assertEquals("0", text(details, R.id.tv_news_detail_comments_number));
        assertEquals("Commentaire", text(details, R.id.tv_comments));
    }

    @Test
    public void commentsTheSecondNewsItem() {
        open("camille", 2);
        swipeTo(1);
        shown().performClick();
        ShowNewsDetails details = next(home, ShowNewsDetails.class);
        // the popup's list (empty) has come before the comment is sent
        AtomicBoolean listed = new AtomicBoolean();
        // Set once, when the request listing the comments for 3101 finishes; compareAndSet(false,
        // ...) leaves it true afterwards and ignores other requests while false.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> listed.compareAndSet(false, request.getUrl().contains("/comments/post/3101?")));
        details.findViewById(R.id.comments_ll).performClick();
        StandIn.waitFor(listed::get);
        // The comments popup is the dialog of the fragment tagged "comments"; its root view holds
        // the input and the send button.
        View popup = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("comments")).getDialog()
                .findViewById(R.id.commentsListView).getRootView();
        ((EditText) popup.findViewById(R.id.writeComment)).setText("Je serai là !");
        popup.findViewById(R.id.btn_send).performClick();

        // The details screen's comment number updates after the send.
        StandIn.waitFor(() -> text(details, R.id.tv_news_detail_comments_number).equals("1"));
        List<JsonObject> comments = server.store().find("comments", c -> "3101".equals(c.get("commentedObjectId").getAsString()));
        assertEquals(1, comments.size());
        assertEquals("Je serai là !", comments.get(0).get("body").getAsString());
        assertEquals("3101", comments.get(0).get("commentedObjectId").getAsString());
        assertEquals("E003", comments.get(0).get("registrationNumber").getAsString());
        assertEquals(1, ((ListView) popup.findViewById(R.id.commentsListView)).getAdapter().getCount());
        StandIn.settle();
        // After settling, the tab's cards reflect the new comment: the commented card shows 1, the
        // other still 0.
        assertEquals(" 1", text(card("Assemblée générale"), R.id.socialLikesCount));
        assertEquals(" 0", text(card("Gala de printemps"), R.id.socialLikesCount));
    }

    @Test
    public void anAdminAddsANewsItemWithItsCover() throws Exception {
        // A blank 40×30 PNG in the cache directory is the image picked as cover.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portes.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", cover);
        // Storage permission is granted before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("admin", 2);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fab_add_news).getVisibility());
        tab.findViewById(R.id.fab_add_news).performClick();
        AddNewsView form = next(home, AddNewsView.class);
        fill(form, "Portes ouvertes", "Venez découvrir l'association samedi.");
        form.findViewById(R.id.iv_upload_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        save(form);

        // The form finishes after a successful save, and settling lets the tab reload.
        StandIn.waitFor(form::isFinishing);
        StandIn.settle();
        // Three cards now, with the added one reached at position 2.
        assertEquals("1 / 3", count());
        swipeTo(2);
        assertEquals("Portes ouvertes", text(shown(), R.id.title));
        assertEquals("Sophie Martin:", text(shown(), R.id.name));
        JsonObject news = stored("Portes ouvertes");
        assertEquals("admin", news.get("userLogin").getAsString());
        assertEquals("Venez découvrir l'association samedi.", news.getAsJsonObject("pictureDTO").get("body").getAsString());
        // The uploaded file is stored under the timeline module, and its code is what the news
        // item's pictureDTO refers to.
        JsonObject file = server.store().all("files").get(0);
        assertEquals("timeline", file.get("module").getAsString());
        assertEquals(file.get("code").getAsString(), news.getAsJsonObject("pictureDTO").get("attachedFile").getAsString());
    }

    @Test
    public void aNewsItemWithoutCoverIsRefusedAndTheSpinnerGoes() {
        open("admin", 2);
        tab.findViewById(R.id.fab_add_news).performClick();
        AddNewsView form = next(home, AddNewsView.class);
        fill(form, "Portes ouvertes", "Venez découvrir l'association samedi.");
        save(form);
        StandIn.settle();

        // Saving without an image shows this toast, hides the progress dialog and keeps the form
        // open.
        assertEquals("Vous devez choisir une image", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        // Three stored items: the two active ones plus the expired one, so nothing was added.
        assertEquals(3, server.store().all("news").size());
    }

    @Test
    public void anAdminEditsTheSecondNewsItem() {
        open("admin", 2);
        swipeTo(1);
        sheetAction(R.id.ll_update);
        AddNewsView form = next(home, AddNewsView.class);
        assertEquals("Assemblée générale", text(form, R.id.et_news_title));
        // The edit form is filled from the chosen card before anything is typed.
        assertEquals("2025-01-06", text(form, R.id.et_news_date_debut));
        fill(form, "Assemblée générale 2025", "Le 20 juin, salle des fêtes.");
        save(form);

        StandIn.waitFor(form::isFinishing);
        StandIn.settle();
        assertEquals("1 / 2", count());
        assertTrue(card("Assemblée générale 2025") != null && card("Gala de printemps") != null);
        JsonObject news = server.store().byId("news", "3001");
        assertEquals("Assemblée générale 2025", news.get("title").getAsString());
        assertEquals("Le 20 juin, salle des fêtes.", news.getAsJsonObject("pictureDTO").get("body").getAsString());
        // With no new image picked, the stored attachedFile keeps its earlier value.
        assertEquals("NEWS-AG", news.getAsJsonObject("pictureDTO").get("attachedFile").getAsString());
    }

    @Test
    public void aCancelledPhotoLeavesTheNewsItemWithoutCover() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open("admin", 2);
        tab.findViewById(R.id.fab_add_news).performClick();
        AddNewsView form = next(home, AddNewsView.class);
        fill(form, "Portes ouvertes", "Venez découvrir l'association samedi.");
        // the manifest's target (34): the capture's file is not scanned into a MediaStore, which the host lacks
        form.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
        form.findViewById(R.id.iv_upload_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        save(form);
        StandIn.settle();

        assertEquals("Vous devez choisir une image", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store().all("news").size());
    }

    @Test
    public void anAdminTakesTheNewLabelOffANewsItem() {
        open("admin", 2);
        swipeTo(1);
        sheetAction(R.id.ll_update);
        AddNewsView form = next(home, AddNewsView.class);
        ((CheckBox) form.findViewById(R.id.cb_temoin_nouv)).setChecked(false);
        save(form);

        StandIn.waitFor(form::isFinishing);
        assertFalse(server.store().byId("news", "3001").get("flagNew").getAsBoolean());
    }

    @Test
    public void aDeletionAnsweredAfterTheHomeScreenIsClosedIsDropped() {
        open("admin", 2);
        StandIn.settle();
        AtomicBoolean answered = new AtomicBoolean();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> answered.compareAndSet(false, request.getMethod() == Request.Method.DELETE));
        // The delete is confirmed and the home screen destroyed while this thread holds the
        // store's monitor; if the server's handling locks the same store, the DELETE answer can
        // only come after the destroy.
        synchronized (server.store()) {
            sheetAction(R.id.ll_delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StandIn.settle();
            screen.pause().stop().destroy();
        }

        // The test then waits for the DELETE request to finish and checks that the item was
        // removed on the server.
        StandIn.waitFor(answered::get);
        assertNull(server.store().byId("news", "3002"));
    }

    @Test
    public void anAdminDeletesANewsItem() {
        open("admin", 2);
        // The sheet acts on the card in view, the first one, which is the one expected gone below.
        sheetAction(R.id.ll_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> count().equals("1 / 1"));
        assertNull(card("Gala de printemps"));
        assertNull(server.store().byId("news", "3002"));
        // Two items remain: the other active one and the expired one.
        assertEquals(2, server.store().all("news").size());
    }

    @Test
    public void theNewsScreensTellWhenTheConnectionGoesAndComesBack() {
        open("camille", 2);
        shown().performClick();
        ShowNewsDetails details = next(home, ShowNewsDetails.class);
        ConnectivityManager connectivity = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the loss.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // A null active network plus the connectivity broadcast makes the details screen report
        // the lost connection; restoring it and broadcasting again makes it report the connection
        // back.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        details.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.settle();
        assertTrue(snackbar(details, R.string.connexion_perdue));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        details.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.settle();
        assertTrue(snackbar(details, R.string.connexion_etablie));
    }

    /** Whether a snackbar with this text is on the activity's screen. */
    private static boolean snackbar(FragmentActivity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so the
        // result is narrowed to the snackbar's text view and to views actually shown.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.snackbar_text && view.isShown()) {
                return true;
            }
        }
        return false;
    }
}
