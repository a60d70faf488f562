package com.melvelia.advyteam.acc2assoc.todolist;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;

import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The to-do cards (todolist.ToDoView, opened directly: nothing in the app opens it yet).
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListViewTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        TestLogin.as("camille");
    }

    @Test
    public void eachPageHasItsViewAndTheFirstListsTheTasksToDo() {
        ToDoView activity = Robolectric.buildActivity(ToDoView.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        StandIn.waitFor(() -> list.getCount() == 2);

        ViewGroup pager = activity.findViewById(R.id.pager);
        // List.of throws on a null child and the set drops duplicates, so size 3 means three
        // distinct, non-null pages.
        assertEquals(3, new HashSet<>(List.of(pager.getChildAt(0), pager.getChildAt(1), pager.getChildAt(2))).size());
    }

    @Test
    public void leavingBeforeTheTasksComeIsQuiet() {
        // Built and destroyed while holding the store's lock; with no assertion, the test fails
        // only if this or StandIn.settle() throws.
        synchronized (server.store()) {
            ActivityController<ToDoView> controller = Robolectric.buildActivity(ToDoView.class).setup();
            controller.pause().stop().destroy();
        }
        StandIn.settle();
    }
}
