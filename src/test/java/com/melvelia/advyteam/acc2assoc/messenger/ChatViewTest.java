package com.melvelia.advyteam.acc2assoc.messenger;

import static org.junit.Assert.assertEquals;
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

import standin.ChatRoutes;
import standin.StandInServer;

/**
 * M1-M3: camille's chat with another employee, through the REST and STOMP stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatViewTest {

    private StandInServer server;
    private ChatView activity;
    private RecyclerView list;

    /** Opens the chat with this employee, as the directory does, and waits until it shows. */
    private void open(String registrationNumber) {
        logIn();
        show(registrationNumber);
    }

    private void logIn() {
        server = StandIn.fresh();
        TestLogin.as("camille");
    }

    private void show(String registrationNumber) {
        Intent intent = new Intent().putExtra("registrationNumber", registrationNumber);
        activity = Robolectric.buildActivity(ChatView.class, intent).setup().get();
        list = activity.findViewById(R.id.rvChat);
        // The chat shows once its loading animation has played: let time run.
        run(() -> activity.findViewById(R.id.transitionContainer).getVisibility() == View.VISIBLE);
    }

    /** Lets the app's clock and the main looper run until the condition holds. */
    private static void run(BooleanSupplier condition) {
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The texts of the chat's rows, oldest first. */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            boolean mine = holder.itemView.findViewById(R.id.rlReciver).getVisibility() == View.VISIBLE;
            TextView text = holder.itemView.findViewById(mine ? R.id.tvMsgReciver : R.id.tvMsgSender);
            texts.add((mine ? "moi: " : "") + text.getText());
        }
        return texts;
    }

    private List<JsonObject> messagesBetweenCamilleAnd(String other) {
        return server.store().find("chatMessages", m -> List.of("E003", other).contains(m.get("sender").getAsString())
                && List.of("E003", other).contains(m.get("receiver").getAsString()));
    }

    @Test
    public void openingAChatShowsItsHistoryAndMarksItSeen() {
        open("E002");

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("Bonjour Camille, la réunion est à 14h.", "moi: Merci, j'y serai.",
                "Parfait, à tout à l'heure."), rows());
        StandIn.waitFor(() -> server.store().byId("chatMessages", "803").get("seen").getAsBoolean());
    }

    @Test
    public void olderMessagesComeAPageAtATimeWhenScrollingUp() {
        logIn();
        for (int i = 0; i < 25; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("sender", "E004");
            message.addProperty("receiver", "E003");
            message.addProperty("content", "message " + i);
            message.addProperty("date", String.format("2024-06-01T10:%02d:00.000Z", i));
            message.addProperty("seen", true);
            server.store().add("chatMessages", message);
        }
        show("E004");
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("message 5", rows().get(0));

        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 20; i++) {
            list.scrollBy(0, -20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        run(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("message 0", rows().get(0));
        assertEquals("message 24", rows().get(24));
    }

    @Test
    public void aChatWithNoHistoryShowsItsHello() {
        open("E004");
        TextView hello = activity.findViewById(R.id.sayHelloText);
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

        run(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("moi: Bonjour Thomas"), rows());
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

        StandIn.settle();
        assertTrue(messagesBetweenCamilleAnd("E004").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aMessageOfTheOtherShowsLive() {
        open("E002");
        ChatRoutes chat = server.module(ChatRoutes.class);
        StandIn.waitFor(() -> chat.listening("E003"));
        chat.send("E002", "E003", "Tu as le compte rendu ?");

        run(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Tu as le compte rendu ?", rows().get(3));
        StandIn.waitFor(() -> messagesBetweenCamilleAnd("E002").stream().allMatch(m -> m.get("seen").getAsBoolean()));
    }
}
