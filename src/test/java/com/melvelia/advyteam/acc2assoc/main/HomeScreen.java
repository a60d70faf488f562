package com.melvelia.advyteam.acc2assoc.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.TestLogin;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * What the home screen's tests do: open MainView for a logged-in user, select a tab, pull a list.
 */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** MainView as the log-in of this seed user leaves it. */
    public static MainView open(String login) {
        TestLogin.as(login);
        return show();
    }

    /** MainView for the user logged in already. */
    public static MainView show() {
        MainView home = Robolectric.buildActivity(MainView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The tabs' fragment now in frame_container. */
    public static MainFragment main(MainView home) {
        return (MainFragment) home.getSupportFragmentManager().findFragmentByTag("main_fragment");
    }

    public static TabLayout tabs(MainView home) {
        return main(home).getView().findViewById(R.id.tabsMain);
    }

    public static ViewPager pager(MainView home) {
        return main(home).getView().findViewById(R.id.viewpagerMain);
    }

    /** Selects the tab as a tap does; returns its page. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainView home, int index) {
        tabs(home).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) pager(home).getAdapter().instantiateItem(pager(home), index);
    }

    /** Pulls the list down, as a swipe does: the refresh listener runs. */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The activity this one started, of this class (fails otherwise). */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return intent;
    }
}
