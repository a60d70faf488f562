/*
 * Reads every external image path once in onCreate, grouping them by folder in the albums map. One
 * GridView then serves two modes: albums in 2 columns and pictures in 3. The images field switches
 * the mode: it is null while albums show and holds the open album's Image list otherwise.
 * onBackPressed and selected read it. Selection lives on those Image objects, which are rebuilt
 * each time an album opens, so leaving an album drops its selection.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvelia.advyteam.acc2assoc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks pictures of the device: first the albums (folders holding pictures), then the pictures of
 * the album tapped, where taps select up to extra "limit" of them (default 20). "Done" returns
 * RESULT_OK with the selected ones as the Parcelable array list extra "images"; back from the
 * pictures goes back to the albums.
 */
public class AlbumSelectActivity extends AppCompatActivity {

    private GridView gridView;
    private Button btnDone;
    private TextView tvEmpty;
    private int limit;
    /**
     * The query sorts newest first and insertion order is kept, so albums appear in order of their
     * newest picture and each list starts with its newest path. Keys are folder names only, so
     * same-named folders in different places merge into one album.
     */
    private final Map<String, List<String>> albums = new LinkedHashMap<>();
    private ArrayList<Image> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_select_activity);
        gridView = findViewById(R.id.grid_view_album_select);
        btnDone = findViewById(R.id.btn_album_select_done);
        tvEmpty = findViewById(R.id.tv_album_select_empty);
        // 20 applies when the intent has no "limit" extra.
        limit = getIntent().getIntExtra("limit", 20);
        btnDone.setOnClickListener(v -> done());
        loadAlbums();
        showAlbums();
    }

    /**
     * Groups the device's pictures by folder, most recent first.
     */
    private void loadAlbums() {
        String[] columns = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor. The query may return null, which the loop
        // condition checks.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A path with no parent folder lands under the key "".
                File folder = new File(path).getParentFile();
                String name = folder == null ? "" : folder.getName();
                if (!albums.containsKey(name)) {
                    albums.put(name, new ArrayList<>());
                }
                albums.get(name).add(path);
            }
        } catch (SecurityException e) {
            // Entries added before the exception stay. If none were added, showAlbums shows the
            // empty text.
            Toast.makeText(this, R.string.autoriser_acces_fichier, Toast.LENGTH_LONG).show();
        }
    }

    private void showAlbums() {
        // Setting images to null marks album mode, so the next back press finishes the activity.
        images = null;
        btnDone.setVisibility(View.GONE);
        tvEmpty.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        ArrayList<Album> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> album : albums.entrySet()) {
            // The cover is the album's newest picture. Each list gets its first path when its key
            // is created, so get(0) always finds one.
            list.add(new Album(album.getKey(), album.getValue().get(0)));
        }
        CustomAlbumSelectAdapter adapter = new CustomAlbumSelectAdapter(this, list);
        adapter.setLayoutParams(cellSize(2));
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> showImages(list.get(position).name));
    }

    private void showImages(String album) {
        // New Image objects are made on every visit, so nothing stays selected from an earlier
        // visit.
        images = new ArrayList<>();
        for (String path : albums.get(album)) {
            images.add(new Image(path));
        }
        btnDone.setVisibility(View.VISIBLE);
        CustomImageSelectAdapter adapter = new CustomImageSelectAdapter(this, images);
        adapter.setLayoutParams(cellSize(3));
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Image image = images.get(position);
            // Only selecting is limited, while deselecting always goes through. With limit 2 and
            // two pictures selected, tapping a third shows the toast, and tapping a selected one
            // brings the count down to 1.
            if (!image.isSelected && selected().size() >= limit) {
                Toast.makeText(this, getString(R.string.limite_images_atteinte, limit), Toast.LENGTH_SHORT).show();
                return;
            }
            image.isSelected = !image.isSelected;
            // Redraws the grid so the changed selection state shows.
            adapter.notifyDataSetChanged();
        });
    }

    private ArrayList<Image> selected() {
        ArrayList<Image> selected = new ArrayList<>();
        for (Image image : images) {
            if (image.isSelected) {
                selected.add(image);
            }
        }
        return selected;
    }

    /**
     * Done is visible only in picture mode, so images is set here. Only the open album's selected
     * pictures are returned.
     */
    private void done() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("images", selected());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Integer width of a cell. For example, a 1080 px wide screen gives 540 with 2 columns and 360
     * with 3.
     */
    private int cellSize(int columns) {
        return getResources().getDisplayMetrics().widthPixels / columns;
    }

    @Override
    public void onBackPressed() {
        // In picture mode, back rebuilds the album grid instead of leaving the activity.
        if (images != null) {
            showAlbums();
        } else {
            super.onBackPressed();
        }
    }
}
