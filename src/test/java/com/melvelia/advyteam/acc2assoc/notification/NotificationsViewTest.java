/*
 * Tests the notifications tab, page 3 of the home screen, using notification records written
 * straight into the server store. setUp resets the server, logs in and stores one comment
 * notification whose id later checks read; tests add more with notify before opening the tab.
 * openTheTab waits for rows and for every row's sender lookup, since sender names are filled in
 * after the list arrives. rows renders each position through the adapter as "name | text". Covered
 * are paging by six, pull-to-refresh, opening a notification's target, row reuse, a push during
 * the sender lookups, and answers that arrive after the screen is destroyed.
 */
package com.melvelia.advyteam.acc2assoc.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.idea.IdeaView;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.main.HomeScreen;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Camille's notifications tab (Thomas's comment on her idea 2004, the
 * seed's, plus what others did in each test). A post's notification, shown or gone, is in
 * timeline.TimelineViewTest.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsViewTest {

    private StandInServer server;
    private MainView home;
    private NotificationsView tab;
    private ListView list;
    /**
     * Id of the notification stored in setUp, used to check it becomes seen.
     */
    private String thomasComment;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        TestLogin.as("camille");
        thomasComment = notify("commentedYourIdea", "E004", "2004", "2024-02-16T18:00:00.000Z");
    }

    /** Something another employee did that concerns camille, as the server records it. */
    private String notify(String body, String from, String targetId, String date) {
        JsonObject notification = new JsonObject();
        notification.addProperty("body", body);
        notification.addProperty("fromEmployee", from);
        // Every notification targets E003, the logged-in member's number.
        notification.addProperty("targetEmployee", "E003");
        notification.addProperty("targetId", targetId);
        notification.addProperty("date", date);
        notification.addProperty("seen", false);
        // The store returns the stored object with its id, which the seen checks look up by.
        return server.store().add("notifications", notification).get("id").getAsString();
    }

    private void openTheTab() {
        home = HomeScreen.show();
        tab = HomeScreen.tab(home, 3);
        list = tab.getView().findViewById(R.id.lv_notifications);
        // Rows alone are not enough: names are looked up after the list arrives, so the wait also
        // needs every sender known.
        StandIn.waitFor(() -> list.getAdapter().getCount() > 0 && sendersKnown());
    }

    /** Whether every row's sender has been looked up. */
    private boolean sendersKnown() {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null employee entity means that row's sender has not been looked up yet.
            if (((Notification) list.getAdapter().getItem(i)).getEmployeeEntity() == null) {
                return false;
            }
        }
        return true;
    }

    /** The rows as drawn: "name | text". */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_notifier_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_notif_body)).getText());
        }
        return out;
    }

    private void click(int position) {
        // The row from getView stands in as the clicked view and the position doubles as the id;
        // idling then runs what the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsSixAPageWithTheSenderAndTheTextThenTheNextPageAtTheEnd() {
        // Seven more notifications on days 1 to 7, from E001 on even days and E002 on odd ones, so
        // eight with the seed.
        for (int day = 1; day <= 7; day++) {
            notify("commentedYourIdea", day % 2 == 0 ? "E001" : "E002", "2008", "2024-06-0" + day + "T10:00:00.000Z");
        }
        openTheTab();
        StandIn.settle();
        // Only the first page of six is loaded.
        assertEquals(6, list.getAdapter().getCount());
        // Newest first: row 0 is day 7 from E002, row 1 day 6 from E001.
        assertEquals("Julien Bernard | a commenté votre idée.", rows().get(0));
        assertEquals("Sophie Martin | a commenté votre idée.", rows().get(1));

        // Selecting row 5 reaches the end of the page and loads the next, bringing all 8, the last
        // being the seed's from E004.
        list.setSelection(5);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 8 && sendersKnown());
        assertEquals("Thomas Leroy | a commenté votre idée.", rows().get(7));
    }

    @Test
    public void pullingReloadsTheFirstPageWithWhatCameSince() throws Exception {
        openTheTab();
        assertEquals(List.of("Thomas Leroy | a commenté votre idée."), rows());
        // Stored after the first load, so it shows only once the list is pulled.
        notify("newsPublished", "E001", "news-1", "2024-06-10T10:00:00.000Z");

        HomeScreen.pull(tab.getView().findViewById(R.id.notificationRefresh));
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2 && sendersKnown());
        // The reloaded first page holds both, the new one first.
        assertEquals(List.of("Sophie Martin | a publié une actualité.", "Thomas Leroy | a commenté votre idée."), rows());
    }

    @Test
    public void openingAnIdeaNotificationOpensTheIdeaAndMarksItSeen() {
        openTheTab();
        // Clicking the seed opens IdeaView with its targetId as ideaId and marks it seen both on
        // the server and in the list.
        click(0);

        Intent intent = HomeScreen.started(home, IdeaView.class);
        assertEquals("2004", intent.getStringExtra("ideaId"));
        StandIn.waitFor(() -> server.store().byId("notifications", thomasComment).get("seen").getAsBoolean());
        StandIn.waitFor(() -> ((Notification) list.getAdapter().getItem(0)).getSeen());
        IdeaView idea = Robolectric.buildActivity(IdeaView.class, intent).setup().get();
        ListView ideas = idea.findViewById(R.id.lv_ideas);
        StandIn.waitFor(() -> ideas.getAdapter().getCount() == 1);
        assertEquals("Covoiturage pour les sorties", ((TextView) ideas.getAdapter().getView(0, null, ideas)
                .findViewById(R.id.tv_idea_title)).getText().toString());
    }

    @Test
    public void openingANewsNotificationShowsTheNewsTab() {
        String id = notify("newsPublished", "E001", "news-1", "2024-06-10T10:00:00.000Z");
        openTheTab();
        click(0);

        assertEquals(1, HomeScreen.pager(home).getCurrentItem());
        // A news notification moves the home pager to page 1 and clears the accueil selection.
        assertFalse(ApplicationData.getInstance().getMainViewData().isAccueilSelected());
        StandIn.waitFor(() -> server.store().byId("notifications", id).get("seen").getAsBoolean());
    }

    @Test
    public void aReusedRowOfAnUnknownSenderShowsNoName() {
        // No employee E999 is looked up, so openTheTab's wait on every sender is not used; only
        // row 1, the seed, must have its sender.
        notify("commentedYourIdea", "E999", "2008", "2024-06-01T10:00:00.000Z");
        home = HomeScreen.show();
        tab = HomeScreen.tab(home, 3);
        list = tab.getView().findViewById(R.id.lv_notifications);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2 && ((Notification) list.getAdapter().getItem(1)).getEmployeeEntity() != null);
        StandIn.settle();

        View row = list.getAdapter().getView(1, null, list);
        // Row 1's view, filled with a name, is reused for row 0, whose sender is unknown; the name
        // must be cleared rather than left from the earlier row.
        assertEquals("", ((TextView) list.getAdapter().getView(0, row, list).findViewById(R.id.tv_notifier_name)).getText().toString());
    }

    @Test
    public void aPushWhileTheSendersAreLookedUpKeepsEachSender() {
        // A push built from JSON, as the app would receive it.
        Notification push = new Gson().fromJson("{\"body\":\"newsPublished\",\"fromEmployee\":\"E001\",\"seen\":false,"
                + "\"date\":\"2024-06-10T10:00:00.000Z\"}", Notification.class);
        AtomicBoolean pushed = new AtomicBoolean();
        // When the first notifications list request finishes, the push is handed to the reload
        // listener while sender lookups are still running; both rows must end up with their own
        // senders.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("/notifications/employee/") && pushed.compareAndSet(false, true)) {
                EventData.getInstance().getOnReloadNotificationsList().reloadNotificationList(push);
            }
        });
        openTheTab();

        assertEquals(List.of("Sophie Martin | a publié une actualité.", "Thomas Leroy | a commenté votre idée."), rows());
    }

    @Test
    public void aListAnsweredAfterTheHomeScreenIsClosedIsDropped() throws Exception {
        // MainView is built here instead of through HomeScreen.show so the controller can destroy
        // it.
        ActivityController<MainView> screen = Robolectric.buildActivity(MainView.class).setup();
        tab = HomeScreen.tab(screen.get(), 3);
        list = tab.getView().findViewById(R.id.lv_notifications);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1 && sendersKnown());
        StandIn.settle();
        AtomicBoolean answered = new AtomicBoolean();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> answered.compareAndSet(false, request.getUrl().contains("/notifications/employee/")));
        // The pull, the destroy and forgetTokens all happen while this thread holds the store's
        // monitor, so if the server's handling locks the same store, the list answer comes after
        // them.
        synchronized (server.store()) {
            HomeScreen.pull(tab.getView().findViewById(R.id.notificationRefresh));
            screen.pause().stop().destroy();
            server.store().forgetTokens();
        }

        StandIn.waitFor(answered::get);
        // After the destroy, EventData holds no reload listener.
        assertNull(EventData.getInstance().getOnReloadNotificationsList());
    }

    @Test
    public void reselectingTheTabScrollsBackToTheTop() {
        // Eleven more, days 10 to 20, all from E002: twelve with the seed.
        for (int day = 10; day <= 20; day++) {
            notify("commentedYourIdea", "E002", "2008", "2024-06-" + day + "T10:00:00.000Z");
        }
        openTheTab();
        // Selecting row 5 loads the second page of six, giving 12, then row 11 scrolls the list
        // down.
        list.setSelection(5);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 12 && sendersKnown());
        list.setSelection(11);
        StandIn.settle();
        assertTrue(list.getFirstVisiblePosition() > 0);

        // Selecting the tab already shown scrolls the list back up; tasks run one at a time, at
        // most 400, until the first visible row is 0.
        HomeScreen.tabs(home).getTabAt(3).select();
        for (int i = 0; i < 400 && list.getFirstVisiblePosition() > 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
