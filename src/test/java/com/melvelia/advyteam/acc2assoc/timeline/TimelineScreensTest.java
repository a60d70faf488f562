package com.melvelia.advyteam.acc2assoc.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.entities.Content;
import com.melvelia.advyteam.acc2assoc.entities.Feed;
import com.melvelia.advyteam.acc2assoc.reaction.FacebookNotificationBadge;
import com.melvelia.advyteam.acc2assoc.timeline.album.AlbumDetailsView;
import com.melvelia.advyteam.acc2assoc.timeline.album.FullAlbumPictureActivity;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.AlbumDetailsViewShare;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.AlbumSelectActivity;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.Image;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedView;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpCommentsFragment;
import com.melvelia.advyteam.acc2assoc.utils.popuputils.PopUpLikesFragment;
import com.melvelia.advyteam.acc2assoc.youtube.FragmentYoutubeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The timeline's screens (feed, rows of each kind, picture, album, editor, picker, popups, video)
 * build from the extras their callers pass.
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

    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void feedInflates() {
        AppCompatActivity host = host();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TimelineView()).commitNow();
        assertNotNull(host.findViewById(R.id.customCarouselView));
        assertTrue(host.findViewById(R.id.list_of_item) instanceof ListView);
    }

    @Test
    public void rowOfEachKindInflates() {
        AppCompatActivity host = host();
        List<Feed> feeds = Arrays.asList(feed("POST_CUSTOMIZED", ""), feed("PICTURE", ",\"attachedFile\":\"f0\""),
                album(), feed("DOCUMENT", ",\"attachedFile\":\"d0\",\"documentName\":\"statuts.pdf\""));
        FeedListAdapter adapter = new FeedListAdapter(host, feeds, host);
        ListView parent = new ListView(host);
        for (int i = 0; i < feeds.size(); i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals("Camille Dubois", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
            assertEquals(1, ((FacebookNotificationBadge) row.findViewById(R.id.nb_likes)).getNumber());
        }
    }

    @Test
    public void pictureAndAlbumScreensInflate() {
        Feed picture = feed("PICTURE", ",\"attachedFile\":\"f0\"");
        Activity show = start(ShowImageActivity.class, intent(ShowImageActivity.class)
                .putExtra("feed", picture).putExtra("urlPicture", "f0").putExtra("position", 0));
        assertEquals("1", ((TextView) show.findViewById(R.id.nb_likes)).getText().toString());

        Activity details = start(AlbumDetailsView.class, intent(AlbumDetailsView.class)
                .putExtra("album", album()).putExtra("feed_position", 0));
        assertEquals(3, ((ListView) details.findViewById(R.id.lv_album_pictures)).getAdapter().getCount());

        Activity full = start(FullAlbumPictureActivity.class, intent(FullAlbumPictureActivity.class)
                .putExtra("album", album()).putExtra("position", 2));
        assertNotNull(full.findViewById(R.id.pager));

        Activity likers = start(LikersList.class, intent(LikersList.class)
                .putExtra("likers", new ArrayList<>(picture.getLikes())).putExtra("commentsNumber", "1"));
        assertEquals(1, ((ListView) likers.findViewById(R.id.likersList)).getAdapter().getCount());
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

        Activity video = start(FragmentYoutubeActivity.class, intent(FragmentYoutubeActivity.class).putExtra("vidRef", "dQw4w9WgXcQ"));
        assertEquals("dQw4w9WgXcQ", ((TextView) video.findViewById(R.id.tv_youtube_video_id)).getText().toString());
    }

    @Test
    public void popupsAndSheetsInflate() {
        AppCompatActivity host = host();
        Feed post = feed("POST_CUSTOMIZED", "");
        Bundle comments = new Bundle();
        comments.putSerializable("likes", (Serializable) post.getLikes());
        comments.putString("fromWhere", "Timeline");
        comments.putString("postId", post.getId());
        show(host, new PopUpCommentsFragment(), comments);

        Bundle likes = new Bundle(comments);
        likes.putInt("commentsNumber", 1);
        show(host, new PopUpLikesFragment(), likes);

        Bundle sheet = new Bundle();
        sheet.putSerializable("feeditem", new ArrayList<>(Arrays.asList(post)));
        sheet.putInt("position", 0);
        sheet.putBoolean("isCurrentUser", true);
        show(host, new TimelineBottomSheetDialogFragment(), sheet);

        Bundle comment = new Bundle();
        comment.putSerializable("commentitem", new ArrayList<>(Arrays.asList(new Content())));
        comment.putInt("position", 0);
        comment.putBoolean("isCurrentUser", true);
        show(host, new DialogManageCommentFragment(), comment);
    }

    private static void show(AppCompatActivity host, DialogFragment dialog, Bundle args) {
        dialog.setArguments(args);
        dialog.showNow(host.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        assertTrue(dialog.getDialog().isShowing());
    }
}
