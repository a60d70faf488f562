/*
 * Tests the home screen's directory tab against StandIn's server. Each test logs the same seed
 * user in and may first add members to the server's store. It then opens MainView on its third tab
 * and waits on the contact list adapter's count. Rows are read either by binding fresh holders
 * (row) or, where touch and layout matter, from the laid-out list after a tap (revealed). Intents
 * started by the activity are checked through Robolectric's shadows. The seed has three contacts,
 * so with 22 or 23 added members the first page shows 19 rows, and scrolling to row 18 loads the
 * rest.
 */
package com.melvelia.advyteam.acc2assoc.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

/**
 * The home screen's directory tab, against the server stand-in (seed: Camille logs in and
 * sees Julien Bernard, Sophie Martin, Thomas Leroy).
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTabTest {

    /**
     * Set by logIn; members are added to its store before open, so the first page already includes
     * them.
     */
    private StandInServer server;
    private MainView home;
    private RecyclerView list;

    private void logIn() {
        server = StandIn.fresh();
        TestLogin.as("camille");
    }

    /** Opens the home screen on its directory tab and waits for that many rows. */
    private void open(int rows) {
        home = Robolectric.buildActivity(MainView.class).setup().get();
        // The tabs and the pager both sit in the fragment tagged main_fragment; tab index 2 is the
        // directory.
        Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
        ((TabLayout) main.getView().findViewById(R.id.tabsMain)).getTabAt(2).select();
        ViewPager pages = main.getView().findViewById(R.id.viewpagerMain);
        list = ((Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView().findViewById(R.id.rv_contact);
        waitForRows(rows);
    }

    private void waitForRows(int rows) {
        // Both must hold, the latest dialog closed and the exact count, so a count that matches
        // while a load still shows its dialog does not end the wait.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter().getItemCount() == rows);
    }

    /** The row at this position as the list draws it. */
    private View row(int position) {
        // A holder of view type 2 is created and bound outside layout, so any position the adapter
        // holds can be read, even off screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 2);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvNom)).getText().toString();
    }

    /** The laid-out row at this position, its action panel revealed by a tap. */
    private View revealed(int position) {
        // Unlike row, the tap needs the attached, laid-out holder, so the list is scrolled there
        // and the looper is run first.
        list.scrollToPosition(position);
        StandIn.settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View item = row.findViewById(R.id.llContactItem);
        long now = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later, both at (10,10), make a tap on the row's item.
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // the host draws no frame: the slide's first and last frames are drawn here
        item.getAnimation().getTransformation(0, new Transformation());
        item.getAnimation().getTransformation(1000, new Transformation());
        StandIn.settle();
        return row;
    }

    /**
     * Searches depth-first, children in order, and returns the first view of the type, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hélène Girard and 22 more members, the first page shown and the search opened. */
    private SearchView searchAmongTwentyThreeMembers() {
        logIn();
        member("M00", "Hélène", "Girard");
        // With M00 and the three seed contacts, the store holds 26 people; the first page shows 19
        // of them.
        for (int i = 1; i <= 22; i++) {
            member(String.format("M%02d", i), "Membre", String.format("%02d", i));
        }
        open(19);
        StandIn.settle();
        find(home.getWindow().getDecorView(), ActionMenuItemView.class).performClick();
        return find(home.getWindow().getDecorView(), SearchView.class);
    }

    /** A member in the stand-in's store, with no phone and no mail. */
    private void member(String registrationNumber, String firstName, String lastName) {
        JsonObject employee = new JsonObject();
        employee.addProperty("registrationNumber", registrationNumber);
        employee.addProperty("firstName", firstName);
        employee.addProperty("lastName", lastName);
        JsonObject user = new JsonObject();
        user.addProperty("login", registrationNumber);
        user.add("employee", employee);
        server.store().add("users", user);
    }

    @Test
    public void browsesTheDirectoryPageByPage() {
        logIn();
        for (int i = 1; i <= 22; i++) {
            member(String.format("M%02d", i), "Membre", String.format("%02d", i));
        }
        // The 22 added members plus 3 seed contacts make 25 people, of whom only 19 come in the
        // first page.
        open(19);

        assertEquals("Julien Bernard", name(row(0)));
        assertEquals("Chef de projet", ((TextView) row(0).findViewById(R.id.tvPost)).getText().toString());
        assertEquals("Membre 18", name(row(18)));
        // Scrolling to the last loaded row, 18, makes the list fetch the remaining 6 rows.
        list.scrollToPosition(18);
        waitForRows(25);
        assertEquals("Membre 19", name(row(19)));
        assertEquals("Thomas Leroy", name(row(24)));
        // a member with no phone and no mail: neither button
        assertEquals(View.GONE, row(1).findViewById(R.id.btnCall).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.btnMail).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btnCall).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btnMail).getVisibility());
    }

    @Test
    public void searchesTheDirectoryByName() {
        SearchView search = searchAmongTwentyThreeMembers();

        // A query that matches no one must empty the list.
        search.setQuery("Thomas Martin", true);
        waitForRows(0);
        search.setQuery("Hélène Girard", true);
        waitForRows(1);
        assertEquals("Hélène Girard", name(row(0)));
        // The close button is looked up by the platform id android:id/search_close_btn. Clearing
        // the search brings back the unfiltered first page of 19, and paging then reaches all 26.
        search.findViewById(search.getResources().getIdentifier("android:id/search_close_btn", null, null)).performClick();
        waitForRows(19);
        list.scrollToPosition(18);
        waitForRows(26);
    }

    @Test
    public void aSearchDropsTheNextPageStillAwaited() {
        SearchView search = searchAmongTwentyThreeMembers();
        // The scroll's page request and the search are both made while this thread holds the
        // store's monitor, so the search starts while that page is still awaited. The list must
        // then keep only the search's one row.
        synchronized (server.store()) {
            list.scrollToPosition(18);
            StandIn.settle();
            search.setQuery("Hélène Girard", true);
        }
        waitForRows(1);
        StandIn.settle();

        // The count is checked again after settle, so a page answered late would have had time to
        // be appended.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void revealsAContactsActions() {
        logIn();
        open(3);
        // Row 2 is the last of the three seed contacts.
        View row = revealed(2);

        assertEquals(View.VISIBLE, row.findViewById(R.id.llDetailsContactItem).getVisibility());
        // the row has slid past the panel's three buttons
        assertTrue(row.findViewById(R.id.llContactItem).getLeft() >= row.findViewById(R.id.btnMessanger).getRight());
    }

    @Test
    public void mailsAContact() {
        logIn();
        open(3);
        revealed(0).findViewById(R.id.btnMail).performClick();

        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The mail goes through a chooser, so the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("julien.bernard@acc2assoc.fr", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void callsAContactOnceAllowed() {
        logIn();
        open(3);
        View row = revealed(1);
        row.findViewById(R.id.btnCall).performClick();
        // Without CALL_PHONE, the first tap only requests the permission and starts no call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(home).getNextStartedActivity().getAction());

        // Once the permission is granted on the application, a second tap on the same row starts
        // the call; the number is the data URI's scheme-specific part.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("01 45 23 67 89", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void chatsWithAContact() {
        logIn();
        open(3);
        revealed(2).findViewById(R.id.btnMessanger).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        // The contact is passed by registration number, and ChatView is then built from that same
        // intent.
        assertEquals("E004", intent.getStringExtra("registrationNumber"));
        ChatView chat = Robolectric.buildActivity(ChatView.class, intent).setup().get();
        StandIn.waitFor(() -> {
            // Each pass also advances the main looper's clock by 50 ms so that ChatView's delayed
            // posts run. The wait ends when the transition container shows and the greeting names
            // the contact.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return chat.findViewById(R.id.transitionContainer).getVisibility() == View.VISIBLE
                    && "Faites un petit coucou à Thomas".equals(((TextView) chat.findViewById(R.id.sayHelloText)).getText().toString());
        });
    }
}
