package com.melvelia.advyteam.acc2assoc.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvelia.advyteam.acc2assoc.R;

/**
 * The home screen, opened by LoginView after a log-in: it shows MainFragment (the five tabs) in
 * frame_container under the tag "main_fragment", where the menu and the notifications put it back.
 */
public class MainView extends AppCompatActivity {

    private static final String MAIN_FRAGMENT = "main_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_view);
        if (savedInstanceState == null) {
            // this screen's fragment is the one the menu and the notifications go back to
            MainFragment mainFragment = new MainFragment();
            // a post's notification opens this screen with that post ("postId")
            mainFragment.setArguments(getIntent().getExtras());
            MainFragment.setMainFragmentInstance(mainFragment);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, mainFragment, MAIN_FRAGMENT)
                    .commit();
        }
    }
}
