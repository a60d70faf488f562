package com.melvelia.advyteam.acc2assoc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.annuaire.AnnuaireView;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.menu.MenuView;
import com.melvelia.advyteam.acc2assoc.news.NewsView;
import com.melvelia.advyteam.acc2assoc.notification.NotificationsView;
import com.melvelia.advyteam.acc2assoc.timeline.TimelineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J5: the home screen LoginView opens, its five tabs switching the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

    private MainView home;

    @Before
    public void logIn() {
        StandIn.fresh();
        LoginView login = Robolectric.setupActivity(LoginView.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("camille");
        ((EditText) login.findViewById(R.id.et_password)).setText("camille123");
        ((Button) login.findViewById(R.id.btn_connect)).performClick();
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        home = Robolectric.buildActivity(MainView.class, next).setup().get();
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

        for (int i : new int[]{4, 1, 3, 2, 0}) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i, ApplicationData.getInstance().getMainFragmentData().getTabIndex());
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(pages[i].isInstance(shown));
            assertTrue(shown.isVisible());
        }
        assertTrue(ApplicationData.getInstance().getMainViewData().isAccueilSelected());
    }
}
