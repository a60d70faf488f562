/*
 * An activity that lists the signed-in employee's one-to-one conversations. On creation it stores
 * the employee's registration number in ApplicationData for the presenter, attaches a
 * ConversationsPresenter, and requests the list right away. A swipe-to-refresh and a
 * seen-conversation callback registered with EventData both repeat that request. Each result
 * arrives in showConversationsList, which stops the refresh indicator, toggles the empty-list
 * text, builds a new ConversationsAdapter and keeps the list in a static field.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Conversations;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.messengerentities.OneToOneListConversations;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public class ConversationsView extends AppCompatActivity implements ConversationsMvpView {

   private SwipeRefreshLayout srlMessages;
    private ListView lvOnetoOneConversationsList;
    private TextView tvNosMessages;

    private Employee currentEmployee;
    private EventData eventData = EventData.getInstance();
    private ApplicationData applicationData = ApplicationData.getInstance();
    private ConversationsPresenter messagesListPresenter;
    /**
     * Static and public, so other classes can read the last list shown without an instance; it is
     * replaced on each result.
     */
    public static OneToOneListConversations listConversations;
    private AppController appController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversations_view);

        appController = AppController.getInstance();
        // The conversations are asked for with the signed-in employee's registration number.
        currentEmployee = appController.getDataManager().getCurrentUser().getEmployee();
        // This must run before the first request below, because the presenter builds its URL from
        // this value.
        applicationData.setCurrentRegistrationNumber(currentEmployee.getRegistrationNumber());
        srlMessages = findViewById(R.id.srl_messages);
        lvOnetoOneConversationsList = findViewById(R.id.lv_conversations);
        tvNosMessages = findViewById(R.id.tv_no_messages);

        messagesListPresenter = new ConversationsPresenter();
        messagesListPresenter.attachView(this);
        // Each pull starts a new request; the indicator is cleared only when showConversationsList
        // runs.
        srlMessages.setOnRefreshListener(() -> messagesListPresenter.getOneToOneMessagesList());
        // A conversation read in the chat comes back here with its unread count cleared.
        eventData.setOnSeenConversation(seen -> messagesListPresenter.getOneToOneMessagesList());
        // Holds an empty list until the first response replaces it.
        listConversations = new OneToOneListConversations();
        messagesListPresenter.getOneToOneMessagesList();

    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showConversationsList(Boolean success, OneToOneListConversations listConversations) {
        // A row per conversation; a tap opens the chat with its other employee.
        srlMessages.setRefreshing(false);
        ConversationsView.listConversations = listConversations;
        // Also covers the 404 case, where the presenter passes a new, empty list.
        tvNosMessages.setVisibility(listConversations.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every result, replacing the previous one.
        ConversationsAdapter adapter = new ConversationsAdapter(this, listConversations,
                currentEmployee.getRegistrationNumber());
        lvOnetoOneConversationsList.setAdapter(adapter);
        // The listener is set again on each result, and the lambda parameter listConversations
        // shadows the static field, so taps use this result's list and adapter.
        lvOnetoOneConversationsList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ChatView.class);
            intent.putExtra("registrationNumber",
                    adapter.otherEmployee(listConversations.get(position)).getRegistrationNumber());
            startActivity(intent);
        });
    }
}
