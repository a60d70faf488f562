/*
 * Checks the conversations list screen. open logs in through TestLogin and builds
 * ConversationsView. Each test waits until the ListView has an adapter, which happens only once
 * the list has loaded. For login camille the single row's name, last message and unread count are
 * read, and a click on it must start ChatView with the other employee's registration number. For
 * login thomas, who has no conversation, the empty-list text must show.
 */
package com.melvelia.advyteam.acc2assoc.messenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;
import com.melvelia.advyteam.acc2assoc.messenger.Conversations.ConversationsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list of the signed-in employee's conversations (opened directly until the home screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsViewTest {

    private ConversationsView open(String login) {
        TestLogin.as(login);
        return Robolectric.buildActivity(ConversationsView.class).setup().get();
    }

    @Test
    public void myConversationsListAndOpenTheirChat() {
        ConversationsView activity = open("camille");
        ListView list = activity.findViewById(R.id.lv_conversations);
        // The adapter is set only after the list has loaded, so a null adapter means still
        // loading.
        StandIn.waitFor(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        // With a null convertView the adapter inflates a new row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Julien Bernard", ((TextView) row.findViewById(R.id.tv_conversation_name)).getText().toString());
        assertEquals("Parfait, à tout à l'heure.",
                ((TextView) row.findViewById(R.id.tv_conversation_last_message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_conversation_unread)).getText().toString());

        list.performItemClick(row, 0, 0);
        // Robolectric records the started Intent instead of launching ChatView, so its target and
        // extras can be checked directly.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatView.class.getName(), chat.getComponent().getClassName());
        assertEquals("E002", chat.getStringExtra("registrationNumber"));
    }

    @Test
    public void noConversationShowsAnEmptyList() {
        ConversationsView activity = open("thomas");
        StandIn.waitFor(() -> ((ListView) activity.findViewById(R.id.lv_conversations)).getAdapter() != null);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_messages).getVisibility());
    }
}
