/*
 * Exercises the chat screen against the StandInServer. Each test logs in through TestLogin,
 * sometimes seeds the server's chatMessages collection, then builds ChatView with a
 * registrationNumber extra and advances the main looper until the chat's container is visible.
 * rows reads what the adapter would show at every position by binding a fresh holder, while
 * assertDrawnRowsMatch compares the rows actually laid out against it. Live traffic goes through
 * the ChatRoutes module, which can push a message to a listening client and reports the last STOMP
 * SEND. logIn must run before store, because store writes into the server that logIn assigns.
 */
package com.melvelia.advyteam.acc2assoc.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ChatRoutes;
import standin.StandInServer;

/**
 * Camille's chat with another employee, through the REST and STOMP stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatViewTest {

    /**
     * Assigned by logIn; store and the message lookup read it, so calling them before logIn fails
     * with a NullPointerException.
     */
    private StandInServer server;
    private ActivityController<ChatView> controller;
    private ChatView activity;
    private RecyclerView list;

    /** Opens the chat with this employee, as the directory does, and waits until it shows. */
    private void open(String registrationNumber) {
        // Tests that seed history call logIn and show separately, so the seeded messages exist
        // before the activity's first load.
        logIn();
        show(registrationNumber);
    }

    private void logIn() {
        server = StandIn.fresh();
        TestLogin.as("camille");
    }

    private void show(String registrationNumber) {
        // Same extra key that the conversations list puts in the Intent it starts for a chat.
        Intent intent = new Intent().putExtra("registrationNumber", registrationNumber);
        // Robolectric's setup takes the activity through create, start and resume, so its first
        // load has been requested when this returns.
        controller = Robolectric.buildActivity(ChatView.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rvChat);
        // The chat shows once its loading animation has played: let time run.
        run(() -> activity.findViewById(R.id.transitionContainer).getVisibility() == View.VISIBLE);
    }

    /** Lets the app's clock and the main looper run until the condition holds. */
    private static void run(BooleanSupplier condition) {
        // Each poll first advances the paused main looper by 50 ms of virtual time, so delayed
        // posts such as the loading animation can fire; StandIn.waitFor decides how often and how
        // long the check is repeated.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The texts of the chat's rows, oldest first. */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A new holder of view type 0 is created and bound for each position, so rows covers
            // every item, including those scrolled out of view, and assumes view type 0 fits every
            // row.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            // A row is the logged-in user's own when its rlReciver block is visible; its text then
            // comes from tvMsgReciver and gets the "moi: " prefix, otherwise it comes from
            // tvMsgSender.
            boolean mine = holder.itemView.findViewById(R.id.rlReciver).getVisibility() == View.VISIBLE;
            TextView text = holder.itemView.findViewById(mine ? R.id.tvMsgReciver : R.id.tvMsgSender);
            texts.add((mine ? "moi: " : "") + text.getText());
        }
        return texts;
    }

    /** Each row drawn shows the message of its position. */
    private void assertDrawnRowsMatch() {
        // Only children currently attached are checked, each mapped back to its adapter position,
        // so a row still showing the content of another position fails here even when rows() is
        // right.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean mine = row.findViewById(R.id.rlReciver).getVisibility() == View.VISIBLE;
            TextView text = row.findViewById(mine ? R.id.tvMsgReciver : R.id.tvMsgSender);
            assertEquals(rows().get(list.getChildAdapterPosition(row)), (mine ? "moi: " : "") + text.getText());
        }
    }

    /** A message of this sender to that receiver, at this date, stored. */
    private void store(String sender, String receiver, String content, String date) {
        JsonObject message = new JsonObject();
        message.addProperty("sender", sender);
        message.addProperty("receiver", receiver);
        message.addProperty("content", content);
        message.addProperty("date", date);
        // Seeded messages are stored as already seen.
        message.addProperty("seen", true);
        server.store().add("chatMessages", message);
    }

    private List<JsonObject> messagesBetweenCamilleAnd(String other) {
        // Both sender and receiver must be one of E003 and the other number, so messages in either
        // direction match; E003 is the number the logged-in login sends as, per the SEND headers
        // checked below.
        return server.store().find("chatMessages", m -> List.of("E003", other).contains(m.get("sender").getAsString())
                && List.of("E003", other).contains(m.get("receiver").getAsString()));
    }

    @Test
    public void openingAChatShowsItsHistoryAndMarksItSeen() {
        open("E002");

        assertEquals(View.VISIBLE, list.getVisibility());
        // History is listed oldest first, and the one sent by the logged-in user carries the
        // prefix.
        assertEquals(List.of("Bonjour Camille, la réunion est à 14h.", "moi: Merci, j'y serai.",
                "Parfait, à tout à l'heure."), rows());
        // Marking as seen happens through a request after the chat shows, so the check waits on
        // the stored message rather than asserting once.
        StandIn.waitFor(() -> server.store().byId("chatMessages", "803").get("seen").getAsBoolean());
    }

    @Test
    public void olderMessagesComeAPageAtATimeWhenScrollingUp() {
        logIn();
        // Minutes 0 to 24 of the same hour, so the message order follows i.
        for (int i = 0; i < 25; i++) {
            store("E004", "E003", "message " + i, String.format("2024-06-01T10:%02d:00.000Z", i));
        }
        show("E004");
        // The first load brings the newest 20 of the 25: messages 5 to 24, so row 0 is "message
        // 5".
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("message 5", rows().get(0));

        // Scrolling up loads the 5 remaining older messages above the others: 25 rows, "message 0"
        // first and "message 24" last.
        scrollUpFor(25);
        assertEquals("message 0", rows().get(0));
        assertEquals("message 24", rows().get(24));
    }

    /** Scrolls up as a finger does until the next page has come. */
    private void scrollUpFor(int count) {
        // Scrolls 20 px up per step and idles the looper so scroll listeners run, stopping at the
        // wanted count or after 500 steps; the final wait needs the exact count, so loading more
        // than expected makes that condition never hold.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < count; i++) {
            list.scrollBy(0, -20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        run(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void aSecondOlderPageIsDrawnInItsRows() {
        logIn();
        // 45 messages: 20 shown at first, and scrolling to 40 loads a second older page of 20,
        // leaving 5 unloaded.
        for (int i = 0; i < 45; i++) {
            store("E004", "E003", "message " + i, String.format("2024-06-01T10:%02d:00.000Z", i));
        }
        show("E004");
        scrollUpFor(40);
        assertTrue(list.getChildCount() > 0);
        assertDrawnRowsMatch();
    }

    @Test
    public void aRowWithNoDayGapShowsNoDateHeader() {
        logIn();
        // Two messages on different days, three days apart.
        store("E004", "E003", "lundi", "2024-06-03T10:00:00.000Z");
        store("E004", "E003", "jeudi", "2024-06-06T10:00:00.000Z");
        show("E004");
        // Position 1, the later message, is bound first so the holder shows a date header.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tvStartDate).getVisibility());

        // Rebinding position 0 into the same holder checks that the header is hidden again rather
        // than left visible from the earlier bind.
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tvStartDate).getVisibility());
    }

    @Test
    public void aChatWithNoHistoryShowsItsHello() {
        // No history is seeded between E003 and E004, so the hello block shows instead of the
        // list.
        open("E004");
        TextView hello = activity.findViewById(R.id.sayHelloText);
        // The hello text includes the other employee's name, which arrives after the screen opens,
        // so it is waited for.
        StandIn.waitFor(() -> "Faites un petit coucou à Thomas".equals(hello.getText().toString()));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_hello_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aSentMessageShowsWhenItComesBack() {
        open("E004");
        EditText message = activity.findViewById(R.id.et_message);
        message.setText("Bonjour Thomas");
        activity.findViewById(R.id.iv_send).performClick();

        // The row is expected only once the message has gone through the server and come back,
        // hence the wait on the adapter count.
        run(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("moi: Bonjour Thomas"), rows());
        // The input is cleared after sending.
        assertEquals("", message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_hello_container).getVisibility());
        List<JsonObject> stored = messagesBetweenCamilleAnd("E004");
        assertEquals(1, stored.size());
        assertEquals("E004", stored.get(0).get("receiver").getAsString());
        // the STOMP SEND names its sender and receiver
        Map<String, String> send = server.module(ChatRoutes.class).lastChatSend();
        assertEquals("E003", send.get("sender"));
        assertEquals("E004", send.get("receiver"));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        open("E004");
        ((EditText) activity.findViewById(R.id.et_message)).setText("   ");
        activity.findViewById(R.id.iv_send).performClick();

        // Lets pending work run, so an asynchronous send would have reached the store before the
        // asserts.
        StandIn.settle();
        assertTrue(messagesBetweenCamilleAnd("E004").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aMessageOfTheOtherShowsLive() {
        open("E002");
        ChatRoutes chat = server.module(ChatRoutes.class);
        // The push is sent only once a client listens as E003; otherwise it would reach no one.
        StandIn.waitFor(() -> chat.listening("E003"));
        chat.send("E002", "E003", "Tu as le compte rendu ?");

        // Three history rows plus the live one make four, the new one last.
        run(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Tu as le compte rendu ?", rows().get(3));
        // Every message of the conversation, including the live one, ends up seen on the server.
        StandIn.waitFor(() -> messagesBetweenCamilleAnd("E002").stream().allMatch(m -> m.get("seen").getAsBoolean()));
    }

    @Test
    public void aClosedChatNoLongerMarksMessagesSeen() {
        open("E002");
        // The chat is destroyed before the push arrives.
        controller.pause().stop().destroy();
        ChatRoutes chat = server.module(ChatRoutes.class);
        // Something still listens as E003 after the chat is gone, so the push is delivered.
        StandIn.waitFor(() -> chat.listening("E003"));
        chat.send("E002", "E003", "Tu es encore là ?");

        StandIn.settle();
        // At least one message stays unseen: the live one is not marked once the chat is closed.
        assertFalse(messagesBetweenCamilleAnd("E002").stream().allMatch(m -> m.get("seen").getAsBoolean()));
    }
}
