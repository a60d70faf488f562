package com.melvelia.advyteam.acc2assoc.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.entities.ListItem;
import com.melvelia.advyteam.acc2assoc.idea.IdeaView;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.HomeScreen;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.politiquerh.PolitiqueRhView;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.sondage.SurveyView;
import com.melvelia.advyteam.acc2assoc.todo.TodoView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ChatRoutes;
import standin.StandInServer;

/**
 * The home screen's menu tab, for camille.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

    private StandInServer server;
    private MainView home;
    private MenuView menu;
    private ListView rows;

    @Before
    public void openTheMenuTab() {
        server = StandIn.fresh();
        home = HomeScreen.open("camille");
        // Tab index 4 is the menu; tab returns its page, here typed as MenuView.
        menu = HomeScreen.tab(home, 4);
        rows = menu.getView().findViewById(R.id.lv_main_view);
    }

    /** The position of the row with this code. */
    private int row(String code) {
        // A linear search by code, so tests do not depend on row order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (code.equals(((ListItem) rows.getAdapter().getItem(i)).getCode())) {
                return i;
            }
        }
        // A missing row fails with its code named, rather than returning a bad position.
        throw new AssertionError("no row " + code);
    }

    private void click(String code) {
        int position = row(code);
        // The row view built by the adapter is passed with its position as both position and id,
        // as a real tap would.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // Idling the main looper runs what the click posted before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count drawn on the row, or null when hidden. */
    private String count(String code) {
        // A fresh view is built from the adapter on each call, so it reflects the adapter's
        // current data.
        TextView count = rows.getAdapter().getView(row(code), null, rows).findViewById(R.id.tv_menu_count);
        // A hidden badge reads as null, so a test can tell "hidden" apart from any drawn number.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    private int ideasNotSeenByCamille() {
        // Unseen means E003 is absent from seenBy and camille is not the author; matching the
        // quoted "E003" in the JSON text keeps an id such as E0031 from counting.
        return server.store().count("ideas", i -> !i.getAsJsonArray("seenBy").toString().contains("\"E003\"")
                && !"E003".equals(i.getAsJsonObject("author").get("registrationNumber").getAsString()));
    }

    @Test
    public void headerShowsTheUserAndOpensTheirProfile() {
        assertEquals("Camille Dubois", ((TextView) menu.getView().findViewById(R.id.tv_employee_name)).getText().toString());
        assertEquals("Développeuse", ((TextView) menu.getView().findViewById(R.id.tv_employee_job)).getText().toString());
        ImageView picture = menu.getView().findViewById(R.id.civ_employee_profile);
        // With no picture of her own, the header shows the anonymous placeholder drawable.
        assertEquals(R.drawable.anonymous, shadowOf(picture.getDrawable()).getCreatedFromResId());

        menu.getView().findViewById(R.id.ll_employee_info).performClick();
        // The profile is opened with employee id "103", not the user id "3".
        assertEquals("103", HomeScreen.started(home, ProfileView.class).getStringExtra("id_employee"));
    }

    @Test
    public void ideasRowCountsTheUnseenIdeasClearsThemWhenOpenedAndRecountsOnPull() throws Exception {
        // The seed leaves two ideas unseen by camille, and the badge must agree with the store's
        // count.
        StandIn.waitFor(() -> "2".equals(count(MenuView.IDEATION)));
        assertEquals(2, ideasNotSeenByCamille());

        click(MenuView.IDEATION);
        HomeScreen.started(home, IdeaView.class);
        // The badge goes at once when the ideas screen opens; the store catching up is then
        // awaited.
        assertNull(count(MenuView.IDEATION));
        StandIn.waitFor(() -> ideasNotSeenByCamille() == 0);

        // An idea by E004 with an empty seenBy counts as unseen for camille, so the badge must
        // come back as 1.
        JsonObject idea = new JsonObject();
        idea.addProperty("label", "Vide-grenier");
        idea.addProperty("creationDate", "2024-06-01T10:00:00.000Z");
        idea.add("author", server.store().employee("E004"));
        idea.add("seenBy", new JsonArray());
        server.store().add("ideas", idea);
        // pull calls the refresh listener directly, which must recount the badge from the server.
        HomeScreen.pull(menu.getView().findViewById(R.id.swipe_refresh_menu));
        StandIn.waitFor(() -> "1".equals(count(MenuView.IDEATION)));
    }

    @Test
    public void eachRowOpensItsScreen() {
        assertEquals(6, rows.getAdapter().getCount());
        // The home row returns to the tabs page 0 instead of starting an activity.
        click(MenuView.ACCUEIL);
        assertEquals(0, HomeScreen.pager(home).getCurrentItem());
        assertTrue(HomeScreen.main(home).isVisible());

        Object[][] screens = {{MenuView.IDEATION, IdeaView.class}, {MenuView.SURVEY, SurveyView.class},
                {MenuView.HELP_DESK, PolitiqueRhView.class}, {MenuView.TO_DO, TodoView.class}};
        Intent last = null;
        for (Object[] screen : screens) {
            click((String) screen[0]);
            // started consumes the intent, so each pass checks only the activity its own click
            // started.
            last = HomeScreen.started(home, (Class<?>) screen[1]);
        }
        // last is the to-do intent; building it checks that the list loads the seed's three tasks
        // and is shown.
        TodoView todo = Robolectric.buildActivity(TodoView.class, last).setup().get();
        ListView tasks = todo.findViewById(R.id.lv_todo_list);
        StandIn.waitFor(() -> tasks.getAdapter().getCount() == 3 && tasks.getVisibility() == View.VISIBLE);
    }

    @Test
    public void logOutForgetsTheSessionAndTheDeviceAndGoesBackToLogin() {
        DataManager data = AppController.getInstance().getDataManager();
        data.saveUserRememberMe(true);
        // The device id is saved locally and on user "3", so the log-out can be seen removing it
        // from the server.
        data.saveFirebaseToken("device-camille");
        JsonObject token = new JsonObject();
        token.addProperty("platform", "android");
        token.addProperty("registrationId", "device-camille");
        // The fcmTokens array is created first, then the token is added to it.
        server.store().update("users", "3", u -> u.add("fcmTokens", new JsonArray()));
        server.store().update("users", "3", u -> u.getAsJsonArray("fcmTokens").add(token));
        ChatRoutes chat = server.module(ChatRoutes.class);
        // Waiting until the chat listens for E003 makes the check that it stops after log-out
        // meaningful.
        StandIn.waitFor(() -> chat.listening("E003"));

        click(MenuView.LOGOUT);
        HomeScreen.started(home, LoginView.class);
        assertTrue(home.isFinishing());
        assertEquals("", data.getUserLogin());
        assertEquals("", data.getUserPwd());
        assertFalse(data.getUserRememberMe());
        assertNull(data.getUserId());
        // Removing the device token and stopping the chat happen asynchronously after the log-in
        // screen opens, so both are awaited.
        StandIn.waitFor(() -> server.store().user("3").getAsJsonArray("fcmTokens").isEmpty());
        StandIn.waitFor(() -> !chat.listening("E003"));
    }
}
