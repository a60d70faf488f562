package com.melvelia.advyteam.acc2assoc.youtube;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvelia.advyteam.acc2assoc.R;

/**
 * The video of a post: the YouTube id it gets in extra "vidRef". No YouTube player can be had
 * here, so this is its plainest working form: it shows the video's id, and its button opens the
 * video's web page in whatever app takes it.
 */
public class FragmentYoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_activity);
        String videoId = getIntent().getStringExtra("vidRef");
        ((TextView) findViewById(R.id.tv_youtube_video_id)).setText(videoId);
        Button btnOpen = findViewById(R.id.btn_youtube_open);
        btnOpen.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.aucune_application_video, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
