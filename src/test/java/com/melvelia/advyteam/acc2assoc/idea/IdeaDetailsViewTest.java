/*
 * Opens IdeaDetailsView from the first page of IdeaView, then drives the details screen and the
 * comments popup it shows. setUp logs in as E003 and keeps the list activity, so a change made on
 * the details screen can also be checked in the list's rows. openDetails clicks a row and starts
 * the activity that row asked for; openComments taps the comment count, takes the newest
 * PopupWindow and waits for an expected number of comments; send goes through the popup's two
 * steps, stars and then text. Assertions look at the screens and at the server store's ratings,
 * ideaComments and notifications.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.next;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.openIdeasShown;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.row;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.idea.ideadetails.IdeaDetailsView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * One idea: details, its comments, rate and comment, edit and delete own comment; a comment
 * needs a text.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeaDetailsViewTest {

    private StandInServer server;
    /**
     * Kept for the whole test because the details screen must also update the row it was opened
     * from, as the checks on row(list, 8) show.
     */
    private IdeaView list;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        TestLogin.as("camille");
        // openIdeasShown waits until the first page and its category labels are drawn, so row
        // positions can be used at once.
        list = openIdeasShown();
    }

    @Test
    public void showsTheIdeaWithItsRatingAndCounts() {
        // Row 0 is the newest idea on the first page.
        IdeaDetailsView details = openDetails(0);

        assertEquals("Visite du musée des arts", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Visite du musée des arts", text(details.getWindow().getDecorView(), R.id.tv_idea_detail_title));
        assertEquals("Événements", text(details.getWindow().getDecorView(), R.id.tv_idea_detail_category));
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.rb_idea_detail_total_rating)).getRating(), 0f);
        assertEquals("Notation basée sur 2 notes", text(details.getWindow().getDecorView(), R.id.tv_rating_number));
        assertEquals("2 commentaires", text(details.getWindow().getDecorView(), R.id.tv_idea_detail_comments_number));
        // The description is loaded as HTML into a WebView with loadDataWithBaseURL, and the
        // shadow records the data last loaded.
        assertEquals("<p>Une visite guidée du musée, un samedi matin.</p>",
                shadowOf((WebView) details.findViewById(R.id.wb_idea_description)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void readsTheCommentsNewestFirst() {
        // That idea has two comments, and openComments returns only once both are in the popup's
        // list.
        View popup = openComments(openDetails(0), 2);

        View first = comment(popup, 0);
        assertEquals("Julien Bernard", text(first, R.id.tv_idea_commentor_name));
        assertEquals("Il faudrait réserver un guide.", text(first, R.id.tv_idea_commentor_comment));
        assertEquals(5f, ((RatingBar) first.findViewById(R.id.rb_idea_commentor_rating)).getRating(), 0f);
        // The manage icon shows only on the logged-in user's own comment: hidden here, visible on
        // row 1.
        assertEquals(View.GONE, first.findViewById(R.id.iv_manage_comment_idea).getVisibility());
        View own = comment(popup, 1);
        assertEquals("Excellente idée, je suis partante !", text(own, R.id.tv_idea_commentor_comment));
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_manage_comment_idea).getVisibility());
    }

    @Test
    public void ratesAndCommentsThenChangesTheRating() {
        // Row 8 is idea 2003, which has one comment and one rating before the test acts.
        IdeaDetailsView details = openDetails(8);
        View popup = openComments(details, 1);

        send(popup, 5, "Je viens avec ma famille");
        StandIn.waitFor(() -> comments(popup) == 2);
        assertEquals("Je viens avec ma famille", text(comment(popup, 1), R.id.tv_idea_commentor_comment));
        assertEquals("2 commentaires", text(details.getWindow().getDecorView(), R.id.tv_idea_detail_comments_number));
        assertEquals("Notation basée sur 2 notes", text(details.getWindow().getDecorView(), R.id.tv_rating_number));
        // Two notes averaging 4 after a new 5 means the existing note is 3: (3 + 5) / 2 = 4.
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.rb_idea_detail_total_rating)).getRating(), 0f);
        // The list row shows the new average too, without the list being reloaded.
        assertEquals(4f, ((RatingBar) row(list, 8).findViewById(R.id.rb_idea_rating)).getRating(), 0f);
        assertEquals("Thomas Leroy", text(row(list, 8), R.id.tv_poster_name));
        // The idea's author is E004, not the logged-in user, so its row still cannot be managed.
        assertEquals(View.GONE, row(list, 8).findViewById(R.id.iv_manage_idea).getVisibility());
        assertEquals(5f, ownRating("2003"), 0f);
        // Rating and commenting notifies the idea's author, E004, exactly once.
        assertEquals(1, server.store().count("notifications", n -> "E004".equals(n.get("targetEmployee").getAsString())));

        // Second send by the same user with 1 star: ownRating still finds a single rating, so the
        // old 5 is replaced and the average becomes (3 + 1) / 2 = 2, while comments go up to 3.
        send(popup, 1, "Finalement plutôt en été");
        // Waits on both conditions together, since the comment list and the total rating are
        // checked in one go.
        StandIn.waitFor(() -> comments(popup) == 3
                && ((RatingBar) details.findViewById(R.id.rb_idea_detail_total_rating)).getRating() == 2f);
        assertEquals("3 commentaires", text(details.getWindow().getDecorView(), R.id.tv_idea_detail_comments_number));
        assertEquals(2f, ((RatingBar) row(list, 8).findViewById(R.id.rb_idea_rating)).getRating(), 0f);
        assertEquals(1f, ownRating("2003"), 0f);
        // Every comment is kept: both sends add one, unlike the rating, which is replaced.
        assertEquals(3, server.store().count("ideaComments", c -> "2003".equals(c.get("ideaId").getAsString())));
    }

    @Test
    public void aFirstRatingSendsTheRaterAsAnObject() throws Exception {
        // Captured at REQUEST_QUEUED, before the request goes out, so the body read below is the
        // one the app built.
        List<Request<?>> sent = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("addRating")) {
                sent.add(request);
            }
        });
        View popup = openComments(openDetails(8), 1);
        send(popup, 5, "Je viens avec ma famille");

        // The new comment showing means the rating request before it has already been queued.
        StandIn.waitFor(() -> comments(popup) == 2);
        JsonObject body = JsonParser.parseString(new String(sent.get(0).getBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The rater is sent as an "employee" object holding a registrationNumber field, not as a
        // bare string.
        assertEquals("E003", body.getAsJsonObject("employee").get("registrationNumber").getAsString());
    }

    @Test
    public void aCommentWithoutTextCannotBeSent() {
        View popup = openComments(openDetails(8), 1);
        // Moves on to the text step without choosing any stars.
        popup.findViewById(R.id.ib_next).performClick();
        ((EditText) popup.findViewById(R.id.et_write_comment)).setText("   ");

        // Whitespace alone counts as no text, so sending stays disabled.
        assertFalse(popup.findViewById(R.id.tv_send_idea_notation).isEnabled());
        ((EditText) popup.findViewById(R.id.et_write_comment)).setText("Oui");
        // One non-blank word is enough to enable sending.
        assertTrue(popup.findViewById(R.id.tv_send_idea_notation).isEnabled());
    }

    @Test
    public void editsOwnComment() {
        IdeaDetailsView details = openDetails(0);
        View popup = openComments(details, 2);
        // Row 1 is the user's own comment; its manage icon opens the bottom sheet that sheetAction
        // then taps.
        comment(popup, 1).findViewById(R.id.iv_manage_comment_idea).performClick();
        IdeaScreens.sheetAction(details, R.id.ll_update);
        // The update action opens this dialog, prefilled for editing.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.editTextDialogUserInput)).setText("J'y serai avec Paul.");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // 2101 is the id of the edited comment; waiting on the store first and settling afterwards
        // lets the popup reload before it is read.
        StandIn.waitFor(() -> "J'y serai avec Paul.".equals(server.store().byId("ideaComments", "2101").get("body").getAsString()));
        StandIn.settle();
        assertEquals("J'y serai avec Paul.", text(comment(popup, 1), R.id.tv_idea_commentor_comment));
    }

    @Test
    public void deletesOwnComment() {
        IdeaDetailsView details = openDetails(0);
        View popup = openComments(details, 2);
        comment(popup, 1).findViewById(R.id.iv_manage_comment_idea).performClick();
        IdeaScreens.sheetAction(details, R.id.ll_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> comments(popup) == 1);
        assertEquals("Il faudrait réserver un guide.", text(comment(popup, 0), R.id.tv_idea_commentor_comment));
        // With one comment left, the count uses the singular form.
        assertEquals("1 commentaire", text(details.getWindow().getDecorView(), R.id.tv_idea_detail_comments_number));
        // The comment is also removed from the store, not only from the screen.
        assertNull(server.store().byId("ideaComments", "2101"));
    }

    /**
     * The row click only asks for IdeaDetailsView; next() builds it from that Intent and fails if
     * a different activity was asked for.
     */
    private IdeaDetailsView openDetails(int position) {
        row(list, position).performClick();
        return next(list, IdeaDetailsView.class);
    }

    /** Taps the comments count and waits for the popup's list. */
    private static View openComments(IdeaDetailsView details, int expected) {
        details.findViewById(R.id.tv_idea_detail_comments_number).performClick();
        // The comments appear in a PopupWindow, which the shadow application returns as the latest
        // one shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StandIn.waitFor(() -> comments(popup) == expected);
        return popup;
    }

    /** Picks the stars, goes on to the text, types it and sends. */
    private static void send(View popup, int stars, String text) {
        ((RatingBar) popup.findViewById(R.id.rb_idea_add_rating)).setRating(stars);
        // The popup is in two steps: ib_next leaves the star picker for the comment box, so stars
        // must be set before this click.
        popup.findViewById(R.id.ib_next).performClick();
        ((EditText) popup.findViewById(R.id.et_write_comment)).setText(text);
        popup.findViewById(R.id.tv_send_idea_notation).performClick();
    }

    private static int comments(View popup) {
        // Counted from the adapter rather than from child views, so rows that are not laid out
        // still count.
        return ((ListView) popup.findViewById(R.id.lv_idea_comments)).getAdapter().getCount();
    }

    private static View comment(View popup, int position) {
        ListView comments = popup.findViewById(R.id.lv_idea_comments);
        // A null convertView makes the adapter build a new row, as the list would for a row it has
        // never drawn.
        return comments.getAdapter().getView(position, null, comments);
    }

    private float ownRating(String ideaId) {
        List<JsonObject> own = server.store().find("ratings", r -> ideaId.equals(r.get("ideaId").getAsString())
                && "E003".equals(r.get("registrationNumber").getAsString()));
        // Fails unless the user has exactly one rating for the idea, which is how the replacement
        // of a rating is proved.
        assertEquals(1, own.size());
        return own.get(0).get("ratingValue").getAsFloat();
    }
}
