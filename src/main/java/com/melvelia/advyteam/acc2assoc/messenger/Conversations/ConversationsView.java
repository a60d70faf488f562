package com.melvelia.advyteam.acc2assoc.messenger.Conversations;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.messengerentities.OneToOneListConversations;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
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
     * Static, so it outlives this activity and is reachable from other classes. It is reset to an
     * empty list on each onCreate.
     */
    public static OneToOneListConversations listConversations;
    private AppController appController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversations_view);

        appController = AppController.getInstance();

        messagesListPresenter = new ConversationsPresenter();
        // The view is attached before the request so the presenter's callbacks have a view to
        // call.
        messagesListPresenter.attachView(this);
        listConversations = new OneToOneListConversations();
        messagesListPresenter.getOneToOneMessagesList();

    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showConversationsList(Boolean success, OneToOneListConversations listConversations) {

    }
}
