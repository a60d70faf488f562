package com.melvelia.advyteam.acc2assoc.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.MainView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import standin.Store;

/**
 * What the timeline tests do on the screens: log in and open the home screen on its timeline tab,
 * read rows, open what the app starts, find its popups.
 */
final class TimelineScreens {

    private TimelineScreens() {
    }

    /** The stand-in's data, re-seeded by {@link #home}. */
    static Store store;

    /** Logs in, opens the home screen (its first tab is the timeline) and waits for the feed. */
    static MainView home(String login) {
        store = StandIn.fresh().store();
        TestLogin.as(login);
        MainView home = Robolectric.buildActivity(MainView.class).setup().get();
        StandIn.waitFor(() -> TimelineView.getTimelineViewInstance() != null && rows() > 0);
        return home;
    }

    /** Logs in through the log-in screen (which also opens the live channel), then as {@link #home}. */
    static MainView homeFromLogIn(String login) {
        store = StandIn.fresh().store();
        LoginView form = Robolectric.setupActivity(LoginView.class);
        ((EditText) form.findViewById(R.id.et_username)).setText(login);
        ((EditText) form.findViewById(R.id.et_password)).setText(login + "123");
        form.findViewById(R.id.btn_connect).performClick();
        StandIn.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        MainView home = Robolectric.buildActivity(MainView.class, shadowOf(form).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> TimelineView.getTimelineViewInstance() != null && rows() > 0);
        return home;
    }

    static ListView list() {
        return TimelineView.getTimelineViewInstance().getView().findViewById(R.id.list_of_item);
    }

    static int rows() {
        return list().getAdapter().getCount();
    }

    /** The row view at this position, as the list draws it. */
    static View row(int position) {
        return row(list(), position);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the row at this position. */
    static void click(int position, int id) {
        row(position).findViewById(id).performClick();
        StandIn.settle();
    }

    /** Starts the activity {@code from} asked for, its extras carried as Android carries them. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, parcelled(intent)).setup().get();
    }

    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The dialog of the popup shown under this tag (comments, likes, Dialog). */
    static Dialog popup(FragmentActivity activity, String tag) {
        StandIn.settle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Pulls a list down, as a swipe does: the refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Whether this like icon shows the filled heart (liked) rather than the orange outline. */
    static boolean liked(View parent, int iconId) {
        return parent.findViewById(iconId).getBackground().getConstantState().equals(ContextCompat
                .getDrawable(parent.getContext(), R.drawable.ic_like_filled).getConstantState());
    }

    /** Waits until the image view shows a picture of this size, the stand-in's bytes decoded. */
    static void waitForPicture(ImageView view, int width, int height) {
        StandIn.waitFor(() -> shows(view, width, height));
    }

    /** Whether the view shows a picture of this size (the placeholders are 96x96). */
    static boolean shows(ImageView view, int width, int height) {
        Drawable d = view.getDrawable();
        return d != null && d.getIntrinsicWidth() == width && d.getIntrinsicHeight() == height;
    }
}
