package com.melvelia.advyteam.acc2assoc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.annuaire.AnnuaireView;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.menu.MenuView;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;
import com.melvelia.advyteam.acc2assoc.messenger.Conversations.ConversationsView;
import com.melvelia.advyteam.acc2assoc.news.NewsView;
import com.melvelia.advyteam.acc2assoc.notification.NotificationsView;
import com.melvelia.advyteam.acc2assoc.timeline.TimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ChatRoutes;
import standin.StandInServer;

/**
 * The home screen LoginView opens, its five tabs switching the pages; the notifications
 * tab's unseen count, cleared when the tab is selected; the chat's entries: the conversations list
 * and the strip of new messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    private StandInServer server;
    private MainView home;

    @Before
    public void logIn() {
        server = StandIn.fresh();
        // thomas commented camille's idea 2004 (the seed's comment), which she has not seen yet
        JsonObject notification = new JsonObject();
        notification.addProperty("body", "commentedYourIdea");
        notification.addProperty("targetId", "2004");
        notification.addProperty("fromEmployee", "E004");
        notification.addProperty("targetEmployee", "E003");
        notification.addProperty("date", "2024-02-16T18:00:00.000Z");
        notification.addProperty("seen", false);
        // Added before login, so the count fetched by the home screen includes it; with seen false
        // it is the one unseen notification.
        server.store().add("notifications", notification);
        LoginView login = Robolectric.setupActivity(LoginView.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("camille");
        ((EditText) login.findViewById(R.id.et_password)).setText("camille123");
        ((Button) login.findViewById(R.id.btn_connect)).performClick();
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Built from LoginView's intent, so MainView starts as it does after a real log-in.
        home = Robolectric.buildActivity(MainView.class, next).setup().get();
        // Lets the home screen's first loads finish before any test looks at it.
        StandIn.settle();
    }

    @Test
    public void eachTabShowsItsPage() {
        Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
        TabLayout tabs = main.getView().findViewById(R.id.tabsMain);
        ViewPager pager = main.getView().findViewById(R.id.viewpagerMain);
        Class<?>[] pages = {TimelineView.class, NewsView.class, AnnuaireView.class,
                NotificationsView.class, MenuView.class};
        assertEquals(0, pager.getCurrentItem());

        // An out-of-order sequence makes every step a real change of tab, including jumps over
        // several pages and back to the first.
        for (int i : new int[]{4, 1, 3, 2, 0}) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // The selected tab is mirrored in ApplicationData, which must follow each change.
            assertEquals(i, ApplicationData.getInstance().getMainFragmentData().getTabIndex());
            // instantiateItem gives the page fragment at position i, so its class and visibility
            // can be checked.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(pages[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
        // Ending on tab 0 must leave the home flag set.
        assertTrue(ApplicationData.getInstance().getMainViewData().isAccueilSelected());
    }

    @Test
    public void notificationsTabCountsTheUnseenAndSelectingItMarksThemSeen() {
        TextView count = HomeScreen.tabs(home).getTabAt(3).getCustomView().findViewById(R.id.tv_count);
        // The count arrives asynchronously; "1" is the single unseen notification added in logIn.
        StandIn.waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("1", count.getText().toString());

        // Selecting the tab must mark the notifications seen on the server, kept as seenUntil on
        // camille's factActivities entry.
        HomeScreen.tab(home, 3);
        StandIn.waitFor(() -> count.getVisibility() == View.GONE);
        assertNotNull(server.store().byField("factActivities", "employee", "E003").get("seenUntil"));
        // A second MainView reloads from the server, so a hidden badge there shows the clearing
        // was saved and not only hidden on screen.
        MainView again = HomeScreen.show();
        StandIn.settle();
        assertEquals(View.GONE, HomeScreen.tabs(again).getTabAt(3).getCustomView().findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void chatEntriesOpenTheConversationsAndTheChatOfANewMessage() {
        home.findViewById(R.id.btn_conversations).performClick();
        ConversationsView conversations = Robolectric.buildActivity(ConversationsView.class,
                HomeScreen.started(home, ConversationsView.class)).setup().get();
        ListView list = conversations.findViewById(R.id.lv_conversations);
        // The list's adapter is set asynchronously; the seed gives camille exactly one
        // conversation.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        RecyclerView strip = home.findViewById(R.id.rv_new_messages);
        // The strip stays hidden until a new message arrives.
        assertEquals(View.GONE, strip.getVisibility());
        ChatRoutes chat = server.module(ChatRoutes.class);
        // Sending only once the app listens for E003 keeps the messages below from arriving before
        // anyone receives them.
        StandIn.waitFor(() -> chat.listening("E003"));
        // Two messages from E002 and one sent by camille herself: the strip must hold a single
        // item showing E002's latest message, so her own adds nothing.
        chat.send("E002", "E003", "Tu as vu le planning ?");
        chat.send("E003", "E004", "Bonjour Thomas");
        chat.send("E002", "E003", "Réponds vite !");
        StandIn.waitFor(() -> strip.getVisibility() == View.VISIBLE && strip.getAdapter().getItemCount() == 1
                && "Julien : Réponds vite !".equals(avatar(strip).<TextView>findViewById(R.id.tvNomSender).getText().toString()));

        avatar(strip).findViewById(R.id.imgSender).performClick();
        // Tapping the sender's picture opens ChatView with that sender's registration number.
        assertEquals("E002", HomeScreen.started(home, ChatView.class).getStringExtra("registrationNumber"));
    }

    @Test
    public void afterARotationTheTabsFragmentNamedIsTheOneShown() {
        // Built without an intent; it relies on the session logIn left behind.
        ActivityController<MainView> rotated = Robolectric.buildActivity(MainView.class).setup();
        // recreate rebuilds the activity as a configuration change such as a rotation does.
        rotated.recreate();
        // After recreation, the static fragment instance must be the very fragment found under its
        // tag.
        assertSame(HomeScreen.main(rotated.get()), MainFragment.getMainFragmentInstance());
    }

    /** The strip's first item, as drawn. */
    private static View avatar(RecyclerView strip) {
        // Creating and binding position 0 through the adapter draws the item directly, whether or
        // not the RecyclerView has laid out its children.
        RecyclerView.ViewHolder holder = strip.getAdapter().createViewHolder(strip, 0);
        strip.getAdapter().bindViewHolder(holder, 0);
        return holder.itemView;
    }
}
