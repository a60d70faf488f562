/*
 * Drives MessagingService directly with pushes built by push(), then checks what the
 * NotificationManager shows, the badge count in DataManager and the Intent a notification opens.
 * Each push carries only a type and one stored object's id, so the service has to fetch that
 * object before it can show anything; that is why every check waits on a condition instead of
 * running right after onMessageReceived. setUp gives each test a new server and keeps the app's
 * DataManager and NotificationManager, which all four tests read. The cases are a chat push with
 * and without its chat open, a push after the server has dropped every token, lookups that fail
 * with a non-JSON body or an error-less JSON body, and a token that arrives before any login.
 */
package com.melvelia.advyteam.acc2assoc.cloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.idea.IdeaView;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;
import com.melvelia.advyteam.acc2assoc.service.OtherUser;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ChatRoutes;
import standin.StandInServer;
import standin.Store;

/**
 * The push messages FCM hands to MessagingService (the test stands in for FCM's host),
 * answered from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * Every check on server-side effects goes through this server's store(), which the tests also
     * seed or change before acting.
     */
    private StandInServer server;
    private DataManager dataManager;
    private NotificationManager manager;

    @Before
    public void setUp() {
        // Rebuilt before each test, so a message sent, a comment posted or a token forgotten in
        // one test does not carry into the next.
        server = StandIn.fresh();
        dataManager = AppController.getInstance().getDataManager();
        // Robolectric's shadow of this manager records what is posted, so shadowOf(manager).size()
        // counts the notifications the service has shown.
        manager = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aChatPushIsANotificationUnlessThatChatIsOpen() {
        // The logged-in user is the one with registration number E003, which the chat pushes below
        // are addressed to.
        TestLogin.as("camille");
        ChatRoutes chat = server.module(ChatRoutes.class);
        // Built and created through Robolectric so its onCreate runs; the same instance receives
        // both chat pushes.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();

        // chat.send stores a message from E004 to E003 and returns the stored object, which push()
        // reduces to a "chat" push holding only its id.
        service.onMessageReceived(push("chat", chat.send("E004", "E003", "On se voit demain ?")));
        // The notification appears only after the service's own requests for the message and its
        // sender have answered.
        StandIn.waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Thomas Leroy", shown.extras.getString(Notification.EXTRA_TITLE));
        // The text is the sender's name, one space, then the message body.
        assertEquals("Thomas Leroy On se voit demain ?", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, dataManager.getBadgeCount());
        // The saved Intent of the PendingIntent is what a tap on the notification would launch.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ChatView.class.getName(), opens.getComponent().getClassName());
        // The chat is keyed by the sender's registration number, E004, not by the recipient's.
        assertEquals("E004", opens.getStringExtra("registrationNumber"));

        // Started with the notification's own Intent, so the open chat is exactly the one the next
        // push belongs to.
        TextView hello = Robolectric.buildActivity(ChatView.class, opens).setup().get().findViewById(R.id.sayHelloText);
        // the open chat's own request for Thomas has come, before the push's
        StandIn.waitFor(() -> hello.getText().toString().endsWith("Thomas"));
        // Cleared so the size checked at the end reflects only the second push.
        manager.cancelAll();
        // Latches to true: compareAndSet(false, x) only writes while the flag is false, so once a
        // request for the sender's number has finished, later requests cannot reset it.
        AtomicBoolean senderAnswered = new AtomicBoolean();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> senderAnswered.compareAndSet(false, request.getUrl().endsWith("/registrationNumber/E004")));
        service.onMessageReceived(push("chat", chat.send("E004", "E003", "Tu as vu ?")));
        // The service looks up the sender before it decides whether to notify, so waiting for that
        // lookup and then settling means any notification it would post is already there.
        StandIn.waitFor(senderAnswered::get);
        StandIn.settle();
        // With the chat open, the second push neither shows a notification nor raises the badge
        // above the 1 of the first push.
        assertEquals(0, shadowOf(manager).size());
        assertEquals(1, dataManager.getBadgeCount());
    }

    @Test
    public void aPushWithAnExpiredTokenLogsInAgainAndShowsTheNotification() {
        TestLogin.as("camille");
        // Another user comments on idea 2004, which makes the server store a notification for that
        // idea's author, E003.
        OtherUser.acts(server, "thomas", "POST", "/timeline/api/ideations/addComment/2004", "Je viens !");
        JsonObject stored = server.store().first("notifications", n -> "E003".equals(Store.str(n, "targetEmployee")));
        // After this, the token the app holds no longer leads the server to a user, so the
        // service's fetch cannot succeed with it.
        server.store().forgetTokens();

        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(push("commentedYourIdea", stored));
        StandIn.waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The notification text starts with the commenter's name.
        assertEquals("Thomas Leroy a commenté votre idée.", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IdeaView.class.getName(), opens.getComponent().getClassName());
        // A comment notification opens IdeaView for the commented idea, passed as the ideaId
        // extra.
        assertEquals("2004", opens.getStringExtra("ideaId"));
        // The token DataManager holds after the push is known to the server again, so the service
        // logged in anew before showing the notification.
        assertNotNull(server.store().userForToken(dataManager.getToken()));
    }

    @Test
    public void aPushWhoseRequestFailsWithoutAnErrorFieldShowsNothingAndDoesNotCrash() {
        TestLogin.as("camille");
        // a gateway's page where the server's JSON was due, and a JSON error without "error"
        server.route("GET", "/fact/api/notifications/unreachable", req -> StandInServer.Response.text(502, "Bad Gateway"));
        // A JSON error body that has no "error" field, for the chat lookup.
        server.route("GET", "/chat/api/chat-messages/unreachable", req -> StandInServer.Response.json(500, new JsonObject()));
        // Counts finished requests for either "unreachable" lookup; both must end before the final
        // check is meaningful.
        AtomicInteger failed = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith("/unreachable")) failed.incrementAndGet();
        });
        // An object whose id is "unreachable", so both pushes lead to URLs ending in /unreachable
        // and hit the routes above.
        JsonObject unreachable = new JsonObject();
        unreachable.addProperty("id", "unreachable");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();

        service.onMessageReceived(push("commentedYourIdea", unreachable));
        service.onMessageReceived(push("chat", unreachable));
        StandIn.waitFor(() -> failed.get() == 2);
        // No notification, and the test reaching this line without an exception shows both
        // failures were handled.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aNewTokenIsRegisteredAtTheNextLogIn() {
        // The token comes before anyone is logged in; it is sent to the server only at the next
        // login below.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("fcm-camille-1");

        LoginView login = Robolectric.setupActivity(LoginView.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("camille");
        ((EditText) login.findViewById(R.id.et_password)).setText("camille123");
        ((Button) login.findViewById(R.id.btn_connect)).performClick();
        // DataManager's new-token flag clears once the login flow has sent the token.
        StandIn.waitFor(() -> !dataManager.getHasNewFirebaseToken());
        // The server keeps it as the registrationId of the first entry in the user's fcmTokens
        // array.
        assertEquals("fcm-camille-1", server.store().userByLogin("camille").getAsJsonArray("fcmTokens")
                .get(0).getAsJsonObject().get("registrationId").getAsString());
    }

    /** What FCM hands the app for a stored object: its type and its id. */
    private static RemoteMessage push(String type, JsonObject object) {
        // The "objects" value is a JSON array string of one id: an object whose id is X gives
        // ["X"].
        return new RemoteMessage.Builder("camille@fcm.example")
                .addData("type", type)
                .addData("objects", "[\"" + Store.idOf(object) + "\"]")
                .build();
    }
}
