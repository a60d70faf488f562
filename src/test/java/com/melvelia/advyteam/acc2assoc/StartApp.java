package com.melvelia.advyteam.acc2assoc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.timeline.TimelineView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the server stand-in and the app
 * from its launcher LoginView, logs in through the form as camille, and saves a picture of the
 * screen the app then shows (the home screen) in target/start/home.png, and of the login form in
 * target/start/login.png. The screen is 360x640 dp (mdpi), the size of the pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        StandIn.fresh();
        LoginView login = Robolectric.setupActivity(LoginView.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("camille");
        ((EditText) login.findViewById(R.id.et_password)).setText("camille123");
        save(login.getWindow().getDecorView(), "login.png");
        ((Button) login.findViewById(R.id.btn_connect)).performClick();
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        MainView home = Robolectric.buildActivity(MainView.class, next).setup().get();
        StandIn.waitFor(() -> TimelineView.getTimelineViewInstance() != null
                && TimelineView.getTimelineViewInstance().getListAdapter().getCount() > 0);
        StandIn.settle();
        save(home.getWindow().getDecorView(), "home.png");
    }

    private static void save(View root, String name) throws IOException {
        int width = 360;
        int height = 640;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
