package com.melvelia.advyteam.acc2assoc.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.NewMessageAdapter;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.Message;
import com.melvelia.advyteam.acc2assoc.messenger.Conversations.ConversationsView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;

/**
 * The home screen, opened by LoginView after a log-in: it shows MainFragment (the five tabs) in
 * frame_container under the tag "main_fragment", where the menu and the notifications put it back.
 * Above it, the chat's entries: the strip of new messages (one avatar per sender, the latest
 * first; a tap opens the chat with the sender) and the button to the conversations list.
 */
public class MainView extends AppCompatActivity {

    private static final String MAIN_FRAGMENT = "main_fragment";

    private final ArrayList<Message> newMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_view);
        if (savedInstanceState == null) {
            // this screen's fragment is the one the menu and the notifications go back to
            MainFragment mainFragment = new MainFragment();
            // a post's notification opens this screen with that post ("postId")
            mainFragment.setArguments(getIntent().getExtras());
            MainFragment.setMainFragmentInstance(mainFragment);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, mainFragment, MAIN_FRAGMENT)
                    .commit();
        }
        findViewById(R.id.btn_conversations).setOnClickListener(v -> startActivity(new Intent(this, ConversationsView.class)));

        RecyclerView rvNewMessages = findViewById(R.id.rv_new_messages);
        rvNewMessages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        NewMessageAdapter newMessageAdapter = new NewMessageAdapter(newMessages, this);
        rvNewMessages.setAdapter(newMessageAdapter);
        String me = AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getRegistrationNumber();
        // raised by AppController, on the chat's thread, for every message on the user's topic (sent ones too)
        EventData.getInstance().setOnNewChatMessageInHomeView(messageDto -> runOnUiThread(() -> {
            if (me.equals(messageDto.getSender().getRegistrationNumber())) {
                return;
            }
            newMessages.removeIf(m -> m.getSender().getRegistrationNumber().equals(messageDto.getSender().getRegistrationNumber()));
            Message message = new Message();
            message.setSender(messageDto.getSender());
            message.setMessage(messageDto.getContent());
            newMessages.add(0, message);
            newMessageAdapter.notifyDataSetChanged();
            rvNewMessages.setVisibility(View.VISIBLE);
        }));
    }

    @Override
    protected void onDestroy() {
        EventData.getInstance().setOnNewChatMessageInHomeView(null);
        super.onDestroy();
    }
}
