package com.melvelia.advyteam.acc2assoc.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/**
 * The to-do list of the logged-in user (TodoView, opened directly until the menu row comes).
 */
@RunWith(RobolectricTestRunner.class)
public class TodoViewTest {

    /**
     * A new server per test, kept so tests can read and change its store directly.
     */
    private StandInServer server;
    private TodoView activity;
    private ListView list;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        TestLogin.as("camille");
        activity = Robolectric.buildActivity(TodoView.class).setup().get();
        list = activity.findViewById(R.id.lv_todo_list);
        // Three of the four seeded tasks belong to the logged-in user.
        StandIn.waitFor(() -> list.getChildCount() == 3);
    }

    private List<String> shownTasks() {
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so the result covers the rows currently on screen, not
        // the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_todo_libeille)).getText().toString());
        }
        return out;
    }

    private View row(String task) {
        // The task must be among the laid-out rows; otherwise indexOf yields -1.
        return list.getChildAt(shownTasks().indexOf(task));
    }

    private JsonObject stored(String task) {
        // Matches a task by name, and yields null once it has been deleted.
        return server.store().byField("tasks", "taskName", task);
    }

    @Test
    public void ownTasksAreListedNewestFirstWithTheAchievedOnesChecked() {
        assertEquals(List.of("Réserver la salle pour jeudi", "Préparer la présentation du projet",
                "Envoyer le compte rendu de réunion"), shownTasks());
        assertTrue(((CheckBox) row("Envoyer le compte rendu de réunion").findViewById(R.id.cb_check_todo)).isChecked());
        assertFalse(((CheckBox) row("Réserver la salle pour jeudi").findViewById(R.id.cb_check_todo)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_todo).getVisibility());
    }

    @Test
    public void aNewTaskIsStoredAndShownOnTop() {
        EditText field = activity.findViewById(R.id.et_write_new_todo);
        field.setText("Appeler le fournisseur");
        // The add button sends the field's text, then the field is cleared and the new task is
        // listed first.
        activity.findViewById(R.id.iv_add_new_todo).performClick();
        StandIn.waitFor(() -> list.getChildCount() == 4);

        assertEquals("Appeler le fournisseur", shownTasks().get(0));
        assertEquals("", field.getText().toString());
        JsonObject task = stored("Appeler le fournisseur");
        // The new task belongs to the logged-in user's E003 and starts unachieved.
        assertEquals("E003", Store.str(task, "registrationNumber"));
        assertFalse(task.get("achieved").getAsBoolean());
    }

    @Test
    public void anEmptyTaskIsRefused() {
        activity.findViewById(R.id.iv_add_new_todo).performClick();
        StandIn.settle();

        assertEquals(activity.getString(R.string.enter_new_todo), ShadowToast.getTextOfLatestToast());
        // Nothing was stored: the total stays at four tasks and the list at three rows.
        assertEquals(4, server.store().all("tasks").size());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void checkingATaskStoresItAndStrikesItThrough() {
        String name = "Préparer la présentation du projet";
        row(name).findViewById(R.id.cb_check_todo).performClick();
        StandIn.waitFor(() -> stored(name).get("achieved").getAsBoolean());
        TextView label = row(name).findViewById(R.id.tv_todo_libeille);
        // Checking sets the strike-through flag on the label, and unchecking clears it again, each
        // after the store has recorded the change.
        assertTrue((label.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        row(name).findViewById(R.id.cb_check_todo).performClick();
        StandIn.waitFor(() -> !stored(name).get("achieved").getAsBoolean());
        assertEquals(0, label.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void aConfirmedDeleteRemovesTheTask() {
        String name = "Réserver la salle pour jeudi";
        row(name).findViewById(R.id.iv_delete_todo).performClick();
        // Deletion waits for this confirmation, and the positive button sends it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> list.getChildCount() == 2);

        assertFalse(shownTasks().contains(name));
        assertNull(stored(name));
        assertEquals(activity.getString(R.string.todo_deleted_success), ShadowToast.getTextOfLatestToast());
    }

    /** Twenty more tasks (the last achieved if asked), the seeded ones then on page 2; reopens the list. */
    private void twentyMoreTasks(boolean lastAchieved) {
        // Twenty newer tasks fill the first page, so the three seeded ones move to page 2 and the
        // full list reaches 23. Only Tâche 20 can be stored as achieved.
        for (int i = 1; i <= 20; i++) {
            JsonObject task = new JsonObject();
            task.addProperty("registrationNumber", "E003");
            task.addProperty("taskName", "Tâche " + i);
            task.addProperty("achieved", lastAchieved && i == 20);
            server.store().add("tasks", task);
        }
        // A new activity is built so the list loads again with the added tasks.
        activity = Robolectric.buildActivity(TodoView.class).setup().get();
        list = activity.findViewById(R.id.lv_todo_list);
        StandIn.waitFor(() -> shownTasks().contains("Tâche 20"));
    }

    /** Scrolls down until the list holds this many tasks. */
    private void scrollUntil(int count) {
        StandIn.waitFor(() -> {
            // Each poll re-selects the last row so the next-page request keeps being triggered
            // until the adapter holds the expected count.
            list.setSelection(list.getCount() - 1);
            return list.getCount() == count;
        });
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainOnScrolling() {
        twentyMoreTasks(false);
        DataManager dataManager = AppController.getInstance().getDataManager();
        String token = dataManager.getToken();
        // With an unusable token the page-2 request fails and shows a toast. After the real token
        // is restored, scrolling must ask for that page again and reach 23.
        dataManager.saveToken("expired");
        list.setSelection(list.getCount() - 1);
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        dataManager.saveToken(token);

        scrollUntil(23);
    }

    @Test
    public void anAchievedTaskUncheckedStaysSoOnceTheNextPageComes() {
        twentyMoreTasks(true);
        // Tâche 20 starts achieved and is unchecked before page 2 arrives. When the list comes
        // back to the top afterwards, its checkbox must still show unchecked.
        row("Tâche 20").findViewById(R.id.cb_check_todo).performClick();
        StandIn.waitFor(() -> !stored("Tâche 20").get("achieved").getAsBoolean());
        scrollUntil(23);
        list.setSelection(0);
        StandIn.settle();

        assertFalse(((CheckBox) row("Tâche 20").findViewById(R.id.cb_check_todo)).isChecked());
    }
}
