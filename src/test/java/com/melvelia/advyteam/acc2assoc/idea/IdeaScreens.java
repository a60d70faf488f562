package com.melvelia.advyteam.acc2assoc.idea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * What the idea tests do on the screens: open them, read list rows, use toolbar menus.
 */
final class IdeaScreens {

    private IdeaScreens() {
    }

    /** Opens the idea list as the menu does (no extras), or for one idea as a notification does. */
    static IdeaView openIdeas(String ideaId) {
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), IdeaView.class);
        if (ideaId != null) {
            intent.putExtra("ideaId", ideaId);
        }
        return Robolectric.buildActivity(IdeaView.class, intent).setup().get();
    }

    /** Opens the list and waits until its first page and the category labels are shown. */
    static IdeaView openIdeasShown() {
        IdeaView view = openIdeas(null);
        StandIn.waitFor(() -> rows(view) > 0 && !text(row(view, 0), R.id.tv_post_category).isEmpty());
        return view;
    }

    /** Starts the activity the given one asked for, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ListView list(Activity view) {
        return view.findViewById(R.id.lv_ideas);
    }

    static int rows(Activity view) {
        ListView list = list(view);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() : 0;
    }

    /** The row view at this position, as the list draws it. */
    static View row(Activity view, int position) {
        ListView list = list(view);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks a toolbar menu item, as a tap on it does. */
    static void clickMenu(AppCompatActivity activity, int itemId) {
        StandIn.settle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (!toolbar.getMenu().performIdentifierAction(itemId, 0)) {
            throw new AssertionError("menu item not handled");
        }
    }

    /** Pulls the list down, as a swipe does: the refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Taps an action (ll_update / ll_delete) of the bottom sheet shown on this screen. */
    static void sheetAction(AppCompatActivity activity, int actionId) {
        StandIn.settle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        sheet.getDialog().findViewById(actionId).performClick();
        StandIn.settle();
    }
}
