package com.melvelia.advyteam.acc2assoc.timeline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.AlbumDetailsViewShare;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.AlbumSelectActivity;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.Image;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The post editor's screens (editor, album detail, picker) build from the extras their callers
 * pass.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineScreensTest {

    private static final String EMPLOYEE = "{\"id\":\"3\",\"registrationNumber\":\"E003\",\"firstName\":\"Camille\","
            + "\"lastName\":\"Dubois\",\"affectation\":{\"affectedPosition\":{\"label\":\"Trésorière\"}}}";

    private static Feed feed(String type, String extra) {
        return new Gson().fromJson("{\"id\":\"p-" + type + "\",\"type\":\"" + type + "\",\"body\":\"Bonjour\","
                + "\"publishDate\":\"2024-05-02T10:00:00.000Z\",\"employee\":" + EMPLOYEE + ",\"comments\":[\"c1\"],"
                + "\"likes\":[{\"id\":\"l1\",\"date\":\"2024-05-02T11:00:00.000Z\",\"employee\":" + EMPLOYEE
                + ",\"registrationNumber\":\"E003\"}]" + extra + "}", Feed.class);
    }

    private static Feed album() {
        return feed("ALBUM_CUSTOMIZED", ",\"title\":\"Sortie\",\"pictures\":["
                + "{\"id\":\"a1\",\"attachedFile\":\"f1\",\"comments\":[],\"likes\":[]},"
                + "{\"id\":\"a2\",\"attachedFile\":\"f2\",\"comments\":[],\"likes\":[]}]");
    }

    @Before
    public void setUp() {
        TestLogin.as("camille");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(Intent.ACTION_MAIN).setClassName("com.melvelia.advyteam.acc2assoc", type.getName());
    }

    @Test
    public void editorAndPickerInflate() {
        Activity editor = start(ManageFeedView.class, intent(ManageFeedView.class));
        assertEquals("Camille Dubois", ((TextView) editor.findViewById(R.id.tv_poster_name)).getText().toString());

        Activity edit = start(ManageFeedView.class, intent(ManageFeedView.class)
                .putExtra("feed_item_to_update", album()).putExtra("position_to_update", 0));
        assertEquals("Sortie", ((TextView) edit.findViewById(R.id.et_album_title)).getText().toString());

        Bundle images = new Bundle();
        images.putParcelableArrayList("images", new ArrayList<>(Arrays.asList(new Image("/a.jpg"), new Image("/b.jpg"))));
        Activity share = start(AlbumDetailsViewShare.class, intent(AlbumDetailsViewShare.class).putExtras(images));
        assertEquals(2, ((ListView) share.findViewById(R.id.lv_album_pictures)).getAdapter().getCount());

        Activity picker = start(AlbumSelectActivity.class, intent(AlbumSelectActivity.class).putExtra("limit", 20));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_album_select_empty).getVisibility());
    }
}
