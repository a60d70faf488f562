/*
 * Drives IdeaView through the IdeaScreens helpers and checks its rows against the server store,
 * which several tests change before opening the screen. The list shows nine ideas per page, newest
 * first; selecting the last row loads the next page. Other tests cover pull-to-refresh, a row
 * reused for an idea without an author, opening one idea through the ideaId extra, the filter
 * dialog and its two spinners, an empty store and deleting an idea. Two tests close a screen while
 * holding the store's monitor, so that, should the server need that monitor to answer, the answers
 * come only after the screen is gone.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.list;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.openIdeas;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.openIdeasShown;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.row;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.rows;
import static com.melvelia.advyteam.acc2assoc.idea.IdeaScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The idea list: browse, refresh, one idea from a notification, filter, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeaViewTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        TestLogin.as("camille");
    }

    @Test
    public void browsesNinePerPageNewestFirst() {
        IdeaView view = openIdeasShown();

        // The first page holds nine ideas.
        assertEquals(9, rows(view));
        View first = row(view, 0);
        assertEquals("Visite du musée des arts", text(first, R.id.tv_idea_title));
        assertEquals("Thomas Leroy", text(first, R.id.tv_poster_name));
        assertEquals("Événements", text(first, R.id.tv_post_category));
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.rb_idea_rating)).getRating(), 0f);
        // Another user's idea, so its manage icon is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.iv_manage_idea).getVisibility());
        // camille's own idea "Agenda partagé en ligne" can be managed
        assertEquals("Agenda partagé en ligne", text(row(view, 3), R.id.tv_idea_title));
        // Row 3 is the logged-in user's idea 2008, so it can be managed.
        assertEquals(View.VISIBLE, row(view, 3).findViewById(R.id.iv_manage_idea).getVisibility());

        // Selecting the last of the nine rows asks for the next page; 11 rows in all means that
        // page holds two ideas.
        list(view).setSelection(8);
        StandIn.waitFor(() -> rows(view) == 11);
        assertEquals("Créer un potager partagé", text(row(view, 10), R.id.tv_idea_title));
    }

    @Test
    public void pullToRefreshShowsWhatWasPostedSince() throws Exception {
        IdeaView view = openIdeasShown();
        JsonObject idea = server.store().byId("ideas", "2002");
        // Without its id, add() stores the copy as another idea, and its far-future creationDate
        // puts it first when sorted newest first.
        idea.remove("id");
        idea.addProperty("label", "Une fête des voisins");
        idea.addProperty("creationDate", "2030-01-01T10:00:00.000Z");
        server.store().add("ideas", idea);

        // pull() calls the refresh listener directly, as a swipe would.
        IdeaScreens.pull(view.findViewById(R.id.srl_idea));
        // Still nine rows, since a refresh reloads a single page, with the new idea first.
        StandIn.waitFor(() -> rows(view) == 9 && "Une fête des voisins".equals(text(row(view, 0), R.id.tv_idea_title)));
        // The idea that was first moves down to position 1.
        assertEquals("Visite du musée des arts", text(row(view, 1), R.id.tv_idea_title));
    }

    @Test
    public void scrollingWhileAPullLoadsDrawsNoGoneIdea() throws Exception {
        IdeaView view = openIdeasShown();
        IdeaScreens.pull(view.findViewById(R.id.srl_idea));
        // Scrolls by a whole list height while the refresh is loading, then waits for the page to
        // be full again.
        list(view).scrollListBy(list(view).getHeight());
        StandIn.waitFor(() -> rows(view) == 9);
    }

    @Test
    public void leavingBeforeTheFirstPageComesIsQuiet() {
        synchronized (server.store()) {
            // Built with no Intent and destroyed at once while the store's monitor is held, so the
            // first page can only be answered after the activity is gone.
            Robolectric.buildActivity(IdeaView.class).setup().destroy();
        }
        StandIn.settle();
    }

    @Test
    public void aRowReusedForAnIdeaWithoutAuthorCannotBeManaged() {
        // A copy of idea 2002 with its id and author removed, made newest so it is drawn at row 0.
        JsonObject idea = server.store().byId("ideas", "2002");
        idea.remove("id");
        idea.remove("author");
        idea.addProperty("creationDate", "2030-01-01T10:00:00.000Z");
        server.store().add("ideas", idea);
        IdeaView view = openIdeasShown();
        // The extra idea at the top pushes the user's own idea from row 3 to row 4.
        View own = row(view, 4);
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_manage_idea).getVisibility());

        // Passing the own row as convertView for position 0 makes the adapter fill a view that
        // still shows a manage icon and a name.
        View reused = list(view).getAdapter().getView(0, own, list(view));
        assertEquals(View.GONE, reused.findViewById(R.id.iv_manage_idea).getVisibility());
        // With no author, the poster name is set to empty rather than left from the reused row.
        assertEquals("", text(reused, R.id.tv_poster_name));
    }

    @Test
    public void opensTheOneIdeaOfANotificationOrSaysItIsGone() {
        // The ideaId extra limits the list to that idea.
        IdeaView view = openIdeas("2003");
        StandIn.waitFor(() -> rows(view) == 1);
        assertEquals("Tournoi de pétanque annuel", text(row(view, 0), R.id.tv_idea_title));

        IdeaView gone = openIdeas("9999");
        // An unknown id shows the contenu_introuvable1 view and leaves the adapter empty.
        StandIn.waitFor(() -> gone.findViewById(R.id.contenu_introuvable1).getVisibility() == View.VISIBLE);
        assertEquals(0, list(gone).getAdapter().getCount());
    }

    @Test
    public void filtersByCategoryAndAuthor() {
        IdeaView view = openIdeasShown();
        AlertDialog dialog = openFilter(view);
        select(dialog, R.id.sp_category, "Événements");
        select(dialog, R.id.sp_author, "Thomas Leroy");
        dialog.findViewById(R.id.btn_search_idea).performClick();

        // Three ideas match both the category and the author.
        StandIn.waitFor(() -> rows(view) == 3);
        assertEquals("Visite du musée des arts", text(row(view, 0), R.id.tv_idea_title));
        assertEquals("Atelier photo du samedi", text(row(view, 1), R.id.tv_idea_title));
        assertEquals("Tournoi de pétanque annuel", text(row(view, 2), R.id.tv_idea_title));
    }

    @Test
    public void aFilterWithNoCriterionShowsEveryIdea() {
        IdeaView view = openIdeasShown();
        AlertDialog dialog = openFilter(view);
        ((EditText) dialog.findViewById(R.id.et_libelle)).setText("musée");
        dialog.findViewById(R.id.btn_search_idea).performClick();
        StandIn.waitFor(() -> rows(view) == 1);

        dialog = openFilter(view);
        // Reopening the dialog shows the last criteria typed.
        assertEquals("musée", ((EditText) dialog.findViewById(R.id.et_libelle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_libelle)).setText("");
        // Clearing the only criterion brings back every idea, one first page of nine.
        dialog.findViewById(R.id.btn_search_idea).performClick();
        StandIn.waitFor(() -> rows(view) == 9);
    }

    @Test
    public void closingTheFilterBeforeItsListsComeIsQuiet() {
        IdeaView view = openIdeasShown();
        synchronized (server.store()) {
            IdeaScreens.clickMenu(view, R.id.filter_ideas);
            // Idling the main looper shows the dialog and starts its list requests before it is
            // dismissed.
            shadowOf(Looper.getMainLooper()).idle();
            ((DialogFragment) view.getSupportFragmentManager().findFragmentByTag("filter")).dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        StandIn.settle();
    }

    @Test
    public void anEmptyBoxSaysThereIsNoIdea() {
        // Removes every idea, so the first request returns nothing.
        server.store().removeIf("ideas", i -> true);
        IdeaView view = openIdeas(null);
        StandIn.waitFor(() -> view.findViewById(R.id.tv_pas_idee).getVisibility() == View.VISIBLE);
        // The list is hidden, which is why rows() counts it as 0.
        assertEquals(View.GONE, list(view).getVisibility());
    }

    @Test
    public void deletesOwnIdea() {
        IdeaView view = openIdeasShown();
        // Row 3 is the user's own idea 2008.
        row(view, 3).findViewById(R.id.iv_manage_idea).performClick();
        IdeaScreens.sheetAction(view, R.id.ll_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> "Idée supprimée avec succés".equals(ShadowToast.getTextOfLatestToast()));
        // One row fewer, and the next idea moves up into position 3.
        assertEquals(8, rows(view));
        assertEquals("Boîte à questions anonyme", text(row(view, 3), R.id.tv_idea_title));
        // The idea is also gone from the store.
        assertNull(server.store().byId("ideas", "2008"));
    }

    private static AlertDialog openFilter(IdeaView view) {
        IdeaScreens.clickMenu(view, R.id.filter_ideas);
        StandIn.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both spinners have more than one entry only once their lists have arrived from the
        // server.
        StandIn.waitFor(() -> ((Spinner) dialog.findViewById(R.id.sp_author)).getCount() > 1
                && ((Spinner) dialog.findViewById(R.id.sp_category)).getCount() > 1);
        return dialog;
    }

    private static void select(AlertDialog dialog, int spinnerId, String label) {
        Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches on the label each item draws in tv_name, because the spinner's items are
            // objects, not strings.
            View item = spinner.getAdapter().getView(i, null, spinner);
            if (label.equals(text(item, R.id.tv_name))) {
                spinner.setSelection(i);
                return;
            }
        }
        // Reached only when no item shows the label.
        throw new AssertionError(label + " not offered");
    }
}
