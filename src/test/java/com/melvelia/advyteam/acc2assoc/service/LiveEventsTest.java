/*
 * Checks that another user's actions reach the logged-in user through socket.io: the menu's ideas
 * count, the notifications tab and its badge, system notifications, the timeline's new-posts
 * button and a post's like and comment counts. Removing the task must close the connection. Each
 * test starts a fresh StandInServer, logs in through LoginView and opens MainView from the intent
 * the log-in starts. Where needed it also runs the SocketBackgroundService the log-in started.
 * OtherUser then sends an HTTP request under another login, and the test waits until the UI
 * reflects it. io.connected("E003") counts the user's open sockets: 1 for the app alone, 2 once
 * the service runs too.
 */
package com.melvelia.advyteam.acc2assoc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.cloudmessaging.OnClearFromRecentService;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.reaction.FacebookNotificationBadge;
import com.melvelia.advyteam.acc2assoc.timeline.TimelineView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.SocketIoRoutes;
import standin.StandInServer;
import standin.Store;

/**
 * The app's socket.io events, SocketBackgroundService (system notifications,
 * the timeline's new-posts button, a post's like and comment counts) and OnClearFromRecentService, from a log-in through the form
 * and another user acting on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEventsTest {

    /**
     * Body of a new idea posted by another user; each post raises the ideas count by one.
     */
    private static final String IDEA = "{\"label\":\"Repair café\",\"category\":\"IDEA_CAT_SOCIAL\"}";

    private StandInServer server;
    private SocketIoRoutes io;
    private LoginView login;
    private MainView home;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        // The socket.io routes let the tests count open connections per user id.
        io = server.module(SocketIoRoutes.class);
    }

    @Test
    public void anotherUsersIdeaAndCommentReachTheMenuAndTheNotificationsTab() {
        anEarlierNotification();
        logIn();
        openHome();
        TextView badge = home.findViewById(R.id.tv_count);
        // The earlier notification accounts for the badge's 1; the idea count of 2 is what exists
        // before the other user acts.
        StandIn.waitFor(() -> io.connected("E003") == 1 && "2".equals(ideaCount()) && "1".equals(badge.getText().toString()));

        OtherUser.acts(server, "thomas", "POST", "/timeline/api/ideations", IDEA);
        StandIn.waitFor(() -> "3".equals(ideaCount()));

        // A comment on idea 2004 must come in as a new top row in the notifications list and raise
        // the badge from 1 to 2.
        OtherUser.acts(server, "thomas", "POST", "/timeline/api/ideations/addComment/2004", "Je viens !");
        ListView notifications = home.findViewById(R.id.lv_notifications);
        // Two rows: the earlier notification plus the live one, so the live row was not added
        // twice.
        StandIn.waitFor(() -> notifications.getAdapter().getCount() == 2
                && "Thomas Leroy".equals(text(notifications.getAdapter(), 0, R.id.tv_notifier_name))
                && "2".equals(badge.getText().toString()));
        assertEquals("a commenté votre idée.", text(notifications.getAdapter(), 0, R.id.tv_notif_body));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void anIdeaBeforeTheMenuHasItsCountIsNotAnError() {
        List<Throwable> thrown = new ArrayList<>();
        // Socket callbacks run off the test thread, so exceptions are collected through the
        // default handler rather than thrown into the test.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            logIn();
            // With no listener registered, the event arrives as if the menu had not yet set up its
            // count.
            EventData.getInstance().setOnIdeaAdded(null);
            StandIn.waitFor(() -> io.connected("E003") == 1);
            OtherUser.acts(server, "thomas", "POST", "/timeline/api/ideations", IDEA);
            StandIn.settle();
            // Any exception from the event with no listener fails here, listed in full.
            assertEquals(List.of(), thrown);

            openHome();
            // The menu opened afterwards still shows the idea, so the count is read fresh rather
            // than kept from the missed event.
            StandIn.waitFor(() -> "3".equals(ideaCount()));
        } finally {
            // Restored in finally so a failure here does not leave later tests with the collecting
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void anotherUsersPostIsANotificationAndTheNewPostsButton() {
        anEarlierNotification();
        logIn();
        openHome();
        // Runs the service so a second socket exists; it is the one that raises system
        // notifications.
        startedService();
        View newPosts = home.findViewById(R.id.btn_new_posts);
        assertEquals(View.GONE, newPosts.getVisibility());
        StandIn.waitFor(() -> io.connected("E003") == 2);

        OtherUser.acts(server, "thomas", "POST", "/timeline/api/posts", "{\"body\":\"Photos du pique-nique\"}");
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for both effects of the one post: a single system notification and the new-posts
        // button becoming visible.
        StandIn.waitFor(() -> shadowOf(manager).size() == 1 && newPosts.getVisibility() == View.VISIBLE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Thomas Leroy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Thomas Leroy a ajouté une nouvelle publication", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap opens MainView, passing the new post's stored id as postId.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainView.class.getName(), opens.getComponent().getClassName());
        String postId = Store.idOf(server.store().first("posts", p -> "Photos du pique-nique".equals(Store.str(p, "body"))));
        assertEquals(postId, opens.getStringExtra("postId"));
        ListView notifications = home.findViewById(R.id.lv_notifications);
        // After settling, the tab still has exactly the earlier row plus the live one, so the row
        // is not added again.
        StandIn.waitFor(() -> notifications.getAdapter().getCount() == 2);
        StandIn.settle();
        assertEquals(2, notifications.getAdapter().getCount());
    }

    @Test
    public void anotherUsersLikeAndCommentRaiseThePostsCounts() {
        logIn();
        openHome();
        startedService();
        StandIn.waitFor(() -> io.connected("E003") == 2 && feedRow("4007") != null);
        // The comment count is kept as text, so the later check is relative: a count of 5 must
        // become 6.
        String comments = text(feedRow("4007"), R.id.nb_comments);
        assertEquals(2, likes(feedRow("4007")));

        // A like from another account must raise the badge from 2 to 3 and raise a system
        // notification.
        OtherUser.acts(server, "admin", "PUT", "/timeline/api/posts/like", "{\"id\":\"4007\"}");
        StandIn.waitFor(() -> likes(feedRow("4007")) == 3 && shown("Sophie Martin a aimé votre publication"));
        OtherUser.acts(server, "thomas", "POST", "/timeline/api/comments/4007", "{\"body\":\"Moi !\"}");
        StandIn.waitFor(() -> text(feedRow("4007"), R.id.nb_comments).equals(String.valueOf(Integer.parseInt(comments) + 1))
                && shown("Thomas Leroy a commenté votre publication"));
    }

    /** Whether a system notification with this text is shown. */
    private boolean shown(String text) {
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every shown notification's EXTRA_TEXT, so the order of notifications does not
        // matter.
        return shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> text.equals(n.extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void removingTheTaskClosesTheLiveEvents() {
        logIn();
        StandIn.waitFor(() -> io.connected("E003") == 1);
        // The first service the log-in started must be OnClearFromRecentService; it is consumed
        // here, so startedService is not used in this test.
        Intent intent = shadowOf(AppController.getInstance()).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), intent.getComponent().getClassName());
        // create then startCommand, as the system would run a started service.
        ServiceController<OnClearFromRecentService> service =
                Robolectric.buildService(OnClearFromRecentService.class, intent).create().startCommand(0, 1);

        // Any intent will do here; the test only needs the live socket to close and the service to
        // stop itself.
        service.get().onTaskRemoved(new Intent(login, LoginView.class));
        StandIn.waitFor(() -> io.connected("E003") == 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * One notification in camille's tab before she logs in (the tab fetches its first page again
     * when its list was empty, so a live row would come twice).
     */
    private void anEarlierNotification() {
        OtherUser.acts(server, "thomas", "POST", "/timeline/api/posts", "{\"body\":\"Bonjour à tous\"}");
    }

    /** Logs camille in through the form. */
    private void logIn() {
        // Each call builds a new LoginView and keeps it, so openHome reads the intent this log-in
        // started.
        login = Robolectric.setupActivity(LoginView.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("camille");
        ((EditText) login.findViewById(R.id.et_password)).setText("camille123");
        ((Button) login.findViewById(R.id.btn_connect)).performClick();
        // Peeks rather than takes, so openHome can still take the started intent.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** The home screen the log-in opens. */
    private void openHome() {
        home = Robolectric.buildActivity(MainView.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** The SocketBackgroundService the log-in started, run as the system does. */
    private void startedService() {
        // Takes started services in order, dropping any that are not SocketBackgroundService; a
        // log-in that started none fails the test.
        for (Intent intent; (intent = shadowOf(AppController.getInstance()).getNextStartedService()) != null; ) {
            if (SocketBackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(SocketBackgroundService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the log-in started no SocketBackgroundService");
    }

    /** The timeline's row of this post as the list draws it, or null when it is not shown. */
    private static View feedRow(String postId) {
        TimelineView timeline = TimelineView.getTimelineViewInstance();
        ListView list = timeline.getView().findViewById(R.id.list_of_item);
        // Finds the post's position among the feed items and asks the adapter for a fresh view, so
        // the row shows current data, not a recycled one.
        for (int i = 0; i < timeline.getFeedItems().size(); i++) {
            if (postId.equals(timeline.getFeedItems().get(i).getId())) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static int likes(View row) {
        // The likes count is read from the badge's number, not its text.
        return ((FacebookNotificationBadge) row.findViewById(R.id.nb_likes)).getNumber();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The number on the menu's ideas row. */
    private String ideaCount() {
        ListAdapter menu = ((ListView) home.findViewById(R.id.lv_main_view)).getAdapter();
        for (int i = 0; i < menu.getCount(); i++) {
            // Matched on the row's title, so a change in menu order does not matter.
            if ("Boite à idées".equals(text(menu, i, R.id.tv_menu_title))) {
                return text(menu, i, R.id.tv_menu_count);
            }
        }
        // Null never equals an expected count, so waitFor keeps waiting while the menu lacks the
        // row.
        return null;
    }

    private static String text(ListAdapter adapter, int position, int id) {
        // A fresh view built from the adapter's current data; no parent is needed just to read
        // text.
        return text(adapter.getView(position, null, null), id);
    }
}
