/*
 * Robolectric tests drive the timeline tab through the TimelineScreens helpers (home, row, click,
 * popup, next, pull, waitForPicture) and check both what the views show and what the shared
 * `store` holds afterwards. Each test logs in, acts on a feed row or on a dialog opened from it,
 * and then either polls with StandIn.waitFor until the asynchronous answer has reached the views
 * or runs pending work with StandIn.settle. The assertions rest on the seeded store: post 4012 is
 * the top row with one liker and two comments, row 1 is picture post 4011, row 2 is album 4010,
 * row 3 carries a document, row 4 a video and row 5 is post 4007. The private helpers at the end
 * add notifications, open the notifications tab, drive comment sheets, write comments, and read
 * like badges and liker lists, the latter out of stored JSON.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.click;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.home;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.homeFromLogIn;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.liked;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.list;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.next;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.parcelled;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.popup;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.pull;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.row;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.rows;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.shows;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.store;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.text;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfilePictureView;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.reaction.FacebookNotificationBadge;
import com.melvelia.advyteam.acc2assoc.timeline.album.AlbumDetailsView;
import com.melvelia.advyteam.acc2assoc.timeline.album.FullAlbumPictureActivity;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.youtube.FragmentYoutubeActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * The timeline tab: the feed, one post, likes, pictures, comments, likers, profiles, documents,
 * videos, deletion, albums and the user's own picture.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineViewTest {

    @Test
    public void showsTheFeedPagedAndRefreshed() throws Exception {
        home("camille");

        // The first page holds exactly 10 rows. Rows 0 to 4 cover a text post, a picture post, an
        // album, a document and a video, so each row layout is exercised once.
        assertEquals(10, rows());
        View text = row(0);
        assertEquals("Thomas Leroy", text(text, R.id.user_name));
        assertEquals("Comptable", text(text, R.id.user_post));
        assertEquals("Le rapport financier du trimestre est prêt, on en parle jeudi.", text(text, R.id.txtStatusMsg));
        assertEquals(1, badge(text));
        assertEquals("2", text(text, R.id.nb_comments));
        // Pictures are recognised by their pixel size, 48 by 32 here, once loading has finished.
        waitForPicture(row(1).findViewById(R.id.feedImage), 48, 32);
        View album = row(2);
        assertEquals("Sortie au lac", text(album, R.id.txtAlbumName));
        // The album has five pictures and the feed shows four tiles, so the counter reads "+1" and
        // the fourth tile is the last one loaded.
        assertEquals("+1", text(album, R.id.tv_remaining_images_number));
        waitForPicture(album.findViewById(R.id.albumImage4), 33, 44);
        assertEquals("statuts-2025.txt", text(row(3), R.id.txtFileName).trim());
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.parent_relativeLayout).getVisibility());

        // Selecting the last row makes the feed ask for the next page, which adds two rows (10 to
        // 12). The oldest post ends up at index 11.
        list().setSelection(9);
        StandIn.waitFor(() -> rows() == 12);
        assertEquals("Premier message sur le fil de l'association.", text(row(11), R.id.txtStatusMsg));

        // Post 4012, the top row, is removed before the refresh. The pulled feed then starts again
        // from page one: it replaces the 12 rows instead of appending to them, giving 10 rows with
        // the former second post on top.
        store.remove("posts", "4012");
        list().setSelection(0);
        StandIn.settle();
        pull(TimelineView.getTimelineViewInstance().getView().findViewById(R.id.srl_timeline));
        StandIn.waitFor(() -> rows() == 10);
        assertEquals("Camille Dubois", text(row(0), R.id.user_name));
    }

    @Test
    public void opensThePostANotificationNames() throws Exception {
        // This path goes through the log-in screen instead of the direct home helper. The returned
        // MainView is needed later to reach its notifications tab.
        MainView home = homeFromLogIn("camille");
        notification("likeYourPost", "4007");

        openNotification(home);
        // A notification tap narrows the timeline to the single post it names, so exactly one row
        // remains.
        StandIn.waitFor(() -> rows() == 1);
        assertEquals("Qui est partant pour un covoiturage vers l'assemblée générale ?", text(row(0), R.id.txtStatusMsg));
    }

    @Test
    public void aPostThatNoLongerExistsShowsNotFound() throws Exception {
        MainView home = homeFromLogIn("camille");
        notification("commentedYourPost", "4003");
        // The post is deleted after its notification exists, so the tap targets an id the store no
        // longer has. The not-found view becomes visible and no row is listed.
        store.remove("posts", "4003");

        openNotification(home);
        View timeline = TimelineView.getTimelineViewInstance().getView();
        StandIn.waitFor(() -> timeline.findViewById(R.id.contenu_introuvable1).getVisibility() == View.VISIBLE);
        assertEquals(0, rows());
    }

    @Test
    public void openingAPostWhileTheFeedLoadsLeavesNoSpinner() throws Exception {
        MainView home = homeFromLogIn("camille");
        notification("likeYourPost", "4007");
        ListView notifications = notificationsTab(home);

        // The refresh and the notification tap are both issued while this thread holds store's
        // monitor, so any store code that locks on it waits until both requests are out. The
        // single-post view must then win, and no progress dialog may remain showing.
        synchronized (store) {
            pull(TimelineView.getTimelineViewInstance().getView().findViewById(R.id.srl_timeline));
            notifications.performItemClick(row(notifications, 0), 0, 0);
            StandIn.settle();
        }
        StandIn.waitFor(() -> rows() == 1);
        // The new home fragment's tabs show their own spinners until their lists come.
        StandIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void likeThenUnlikeLeavesTheCountAsItWas() {
        home("camille");

        // Liking post 4012 as E003 appends E003 after the existing liker, takes the badge from 1
        // to 2 and marks the button liked.
        click(0, R.id.ll_like);
        StandIn.waitFor(() -> likers(store.byId("posts", "4012")).equals(List.of("E001", "E003")));
        assertEquals(2, badge(row(0)));
        assertTrue(liked(row(0), R.id.like_btn));
        // The like notification names the post's author, E004, and the post itself as its target.
        StandIn.waitFor(() -> likeNotification() != null);
        JsonObject told = likeNotification();
        assertEquals("E004", told.get("targetEmployee").getAsString());
        assertEquals("4012", told.get("targetId").getAsString());

        // A second tap on the same post unlikes it, taking the badge back to 1 and the stored
        // likers back to E001 alone.
        click(0, R.id.ll_like);
        StandIn.waitFor(() -> badge(row(0)) == 1);
        assertFalse(liked(row(0), R.id.like_btn));
        assertEquals(List.of("E001"), likers(store.byId("posts", "4012")));
    }

    @Test
    public void aFailedLikeIsTakenBack() {
        home("camille");
        // After forgetTokens the store rejects the session, so the like request fails. Once the
        // failure dialog is gone, the badge and the button must be back to their state before the
        // tap.
        store.forgetTokens();

        click(0, R.id.ll_like);
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, badge(row(0)));
        assertFalse(liked(row(0), R.id.like_btn));
    }

    @Test
    public void aPostWithoutTextShowsNone() throws Exception {
        home("camille");
        // With its body removed, the refreshed post hides its text view entirely but still shows
        // its author.
        store.update("posts", "4012", p -> p.remove("body"));

        pull(TimelineView.getTimelineViewInstance().getView().findViewById(R.id.srl_timeline));
        StandIn.waitFor(() -> row(0).findViewById(R.id.txtStatusMsg).getVisibility() == View.GONE);
        assertEquals("Thomas Leroy", text(row(0), R.id.user_name));
    }

    @Test
    public void showsAPictureFullScreenWithItsLikesAndComments() {
        MainView home = home("camille");

        // Row 1 is picture post 4011, and tapping its image opens ShowImageActivity on the same 48
        // by 32 picture.
        click(1, R.id.feedImage);
        ShowImageActivity picture = next(home, ShowImageActivity.class);
        waitForPicture(picture.findViewById(R.id.picture), 48, 32);
        assertEquals("1", text(picture.getWindow().getDecorView(), R.id.nb_likes));
        // A like made in the full-screen view reaches both the screen's count and the feed's badge
        // for row 1. The stored likers become E004 then E003.
        picture.findViewById(R.id.ll_like).performClick();
        StandIn.waitFor(() -> "2".equals(text(picture.getWindow().getDecorView(), R.id.nb_likes)));
        assertEquals(2, badge(row(1)));
        assertEquals(List.of("E004", "E003"), likers(store.byId("posts", "4011")));

        // A comment written from the full-screen view takes the count from 1 to 2, both there and
        // on feed row 1.
        picture.findViewById(R.id.nb_ll_comment).performClick();
        Dialog comments = popup(picture, "comments");
        write(comments, "Merci Thomas !");
        StandIn.waitFor(() -> "2".equals(text(picture.getWindow().getDecorView(), R.id.nb_comments)));
        assertEquals("2", text(row(1), R.id.nb_comments));
    }

    @Test
    public void readsAndWritesAPostsComments() {
        MainView home = home("camille");

        // The comments dialog of post 4012 loads its two seeded comments asynchronously, hence the
        // wait on the adapter count.
        click(0, R.id.like_comment_layout);
        Dialog comments = popup(home, "comments");
        ListView list = comments.findViewById(R.id.commentsListView);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Je serai là jeudi.", text(row(list, 0), R.id.commentPerson));
        assertEquals("Sophie Martin", text(row(list, 1), R.id.namePerson));

        // A comment of only spaces sends nothing, so after settling the list still has 2 entries.
        write(comments, "   ");
        StandIn.settle();
        assertEquals(2, list.getAdapter().getCount());
        write(comments, "J'apporte les chiffres.");
        StandIn.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("J'apporte les chiffres.", text(row(list, 2), R.id.commentPerson));
        // After a successful send, the input field is emptied, the feed row's count rises to 3,
        // and the store holds 3 comments for 4012.
        assertEquals("", ((EditText) comments.findViewById(R.id.writeComment)).getText().toString());
        assertEquals("3", text(row(0), R.id.nb_comments));
        assertEquals(3, store.count("comments", c -> "4012".equals(c.get("commentedObjectId").getAsString())));
        // Commenting also stores a commentedYourPost notification addressed to the post's author,
        // E004.
        JsonObject told = store.first("notifications", n -> "commentedYourPost".equals(n.get("body").getAsString()));
        assertEquals("E004", told.get("targetEmployee").getAsString());
    }

    @Test
    public void editsOwnComment() {
        MainView home = home("camille");
        click(0, R.id.nb_ll_comment);
        ListView list = popup(home, "comments").findViewById(R.id.commentsListView);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);

        // Comment 4201 (row 0) belongs to the logged-in user, and the update action of its manage
        // sheet opens an AlertDialog prefilled with the current text.
        commentSheet(home, row(list, 0), R.id.ll_update);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = edit.findViewById(R.id.editTextDialogUserInput);
        assertEquals("Je serai là jeudi.", input.getText().toString());
        input.setText("Je serai là jeudi à 18 h.");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The success toast marks the end of the round trip, after which both the list row and
        // stored comment 4201 hold the new text.
        StandIn.waitFor(() -> home.getString(R.string.commentaire_modifie_avec_succes).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Je serai là jeudi à 18 h.", text(row(list, 0), R.id.commentPerson));
        assertEquals("Je serai là jeudi à 18 h.", store.byId("comments", "4201").get("body").getAsString());
    }

    @Test
    public void deletesOwnComment() {
        MainView home = home("camille");
        click(0, R.id.nb_ll_comment);
        ListView list = popup(home, "comments").findViewById(R.id.commentsListView);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        // The other member's comment shows no manage icon, so only the own comment in row 0 can be
        // deleted here.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_manage_comment).getVisibility());

        // Deleting asks for confirmation first, and the positive button sends the delete. One
        // comment then remains, the feed count drops to 1 and 4201 is gone from the store.
        commentSheet(home, row(list, 0), R.id.ll_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Merci Thomas !", text(row(list, 0), R.id.commentPerson));
        assertEquals("1", text(row(0), R.id.nb_comments));
        assertEquals(null, store.byId("comments", "4201"));
    }

    @Test
    public void timelineAdminDeletesOthersCommentsAndPosts() {
        // The admin account gets a manage sheet on comment 4201 even though that comment is not
        // its own, and its delete removes it from the store.
        MainView home = home("admin");
        click(0, R.id.nb_ll_comment);
        ListView list = popup(home, "comments").findViewById(R.id.commentsListView);
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2);
        commentSheet(home, row(list, 0), R.id.ll_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(null, store.byId("comments", "4201"));
        popup(home, "comments").dismiss();

        // On another member's post, the admin's sheet hides the update action and leaves only
        // delete.
        click(0, R.id.iv_manage_post);
        Dialog sheet = popup(home, "Dialog");
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_update).getVisibility());
        sheet.findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Deleting post 4012 shrinks the feed from 10 rows to 9, shows the success toast, and
        // removes both the stored post and its comments.
        StandIn.waitFor(() -> rows() == 9);
        assertEquals("Camille Dubois", text(row(0), R.id.user_name));
        assertEquals(home.getString(R.string.post_supprime_avec_succes), ShadowToast.getTextOfLatestToast());
        assertEquals(null, store.byId("posts", "4012"));
        assertEquals(0, store.count("comments", c -> "4012".equals(c.get("commentedObjectId").getAsString())));
    }

    @Test
    public void showsWhoLikedAPost() {
        MainView home = home("camille");

        // Row 5 is post 4007, and its likers dialog lists its two likers in stored order.
        click(5, R.id.nb_ll_like);
        Dialog likers = popup(home, "likes");
        ListView list = likers.findViewById(R.id.likersList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Julien Bernard", text(row(list, 0), R.id.namePerson));
        assertEquals("Thomas Leroy", text(row(list, 1), R.id.namePerson));

        // The likers header switches to the comments dialog of the same post, where a first
        // comment takes the row's count to 1.
        likers.findViewById(R.id.headerLayoutLikers).performClick();
        Dialog comments = popup(home, "comments");
        write(comments, "Je prends deux places.");
        StandIn.waitFor(() -> "1".equals(text(row(5), R.id.nb_comments)));
        assertEquals(1, store.count("comments", c -> "4007".equals(c.get("commentedObjectId").getAsString())));

        // A round trip through the comments header, the likes dialog and back opens a fresh
        // comments dialog. It must reload the one comment before a second one is written, ending
        // with 2 in the view and in the store.
        comments.findViewById(R.id.headerLayout).performClick();
        popup(home, "likes").findViewById(R.id.headerLayoutLikers).performClick();
        Dialog back = popup(home, "comments");
        ListView backList = back.findViewById(R.id.commentsListView);
        StandIn.waitFor(() -> backList.getAdapter().getCount() == 1);
        write(back, "Va pour les crêpes.");
        StandIn.waitFor(() -> "2".equals(text(row(5), R.id.nb_comments)));
        assertEquals(2, store.count("comments", c -> "4007".equals(c.get("commentedObjectId").getAsString())));
    }

    @Test
    public void opensTheProfilesOfAnAuthorALikerAndACommenter() {
        MainView home = home("camille");

        // The author's name opens ProfileView, which shows that author's name once loaded.
        click(0, R.id.user_name);
        ProfileView author = next(home, ProfileView.class);
        StandIn.waitFor(() -> "Thomas Leroy".equals(text(author.getWindow().getDecorView(), R.id.tv_name)));

        click(0, R.id.nb_ll_like);
        row(popup(home, "likes").findViewById(R.id.likersList), 0).findViewById(R.id.namePerson).performClick();
        // A liker's name starts an activity whose intent carries that liker's id_employee.
        // getNextStartedActivity consumes that intent, so the commenter check below sees its own.
        assertEquals("101", shadowOf(home).getNextStartedActivity().getStringExtra("id_employee"));
        popup(home, "likes").dismiss();

        click(0, R.id.like_comment_layout);
        ListView comments = popup(home, "comments").findViewById(R.id.commentsListView);
        StandIn.waitFor(() -> comments.getAdapter().getCount() == 2);
        // Row 1 of the comments list is the other member's comment, and tapping its picture starts
        // a profile with that member's id_employee.
        row(comments, 1).findViewById(R.id.imagePerson).performClick();
        assertEquals("101", shadowOf(home).getNextStartedActivity().getStringExtra("id_employee"));
    }

    @Test
    public void downloadsAPostsDocument() throws Exception {
        MainView home = home("camille");
        // The storage permission is granted up front; the document is then expected under the
        // app's external Downloads directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(3, R.id.txtFileName);

        // The toast text is the document_telecharge string formatted with the file name, and it is
        // checked before the saved file's content.
        StandIn.waitFor(() -> home.getString(R.string.document_telecharge, "statuts-2025.txt").equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "statuts-2025.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").startsWith("Statuts de l'association"));
    }

    @Test
    public void aYoutubeLinkOpensThePlayer() {
        MainView home = home("camille");

        // Row 4 is the video post, and its player button starts FragmentYoutubeActivity, which
        // shows the id in tv_youtube_video_id.
        click(4, R.id.btnYoutube_player);

        FragmentYoutubeActivity player = next(home, FragmentYoutubeActivity.class);
        assertEquals("dQw4w9WgXcQ", text(player.getWindow().getDecorView(), R.id.tv_youtube_video_id));
    }

    @Test
    public void browsesAnAlbum() {
        AlbumDetailsView album = album();
        ListView list = album.findViewById(R.id.lv_album_pictures);

        // The album list has a header at row 0 and its five pictures at rows 1 to 5, so 6 entries
        // in all.
        assertEquals(6, list.getAdapter().getCount());
        View header = row(list, 0);
        assertEquals("Thomas Leroy", text(header, R.id.tv_album_name));
        assertEquals("Merci à tous pour cette belle journée !", text(header, R.id.tv_album_status));
        assertEquals("1", text(header, R.id.nb_comments));
        assertEquals(1, badge(header));
        // Picture rows carry their own counts, apart from the header's: picture 4101 (row 1) has
        // one comment, and the picture in row 2 has one like.
        assertEquals("1", text(row(list, 1), R.id.nb_comments));
        assertEquals(1, badge(row(list, 2)));
        // The last picture is identified by its size, 50 by 25.
        waitForPicture(row(list, 5).findViewById(R.id.fiv_feed_album_image), 50, 25);
    }

    @Test
    public void likesAndUnlikesAnAlbum() {
        AlbumDetailsView album = album();
        ListView list = album.findViewById(R.id.lv_album_pictures);

        // The like control in the header row likes the album post 4010 itself. The feed behind the
        // album view updates too, so row(2) without a list refers to the feed.
        row(list, 0).findViewById(R.id.ll_album_picture_like).performClick();
        StandIn.settle();
        StandIn.waitFor(() -> badge(row(2)) == 2);
        assertEquals(2, badge(row(list, 0)));
        assertEquals(List.of("E002", "E003"), likers(store.byId("posts", "4010")));

        row(list, 0).findViewById(R.id.ll_album_picture_like).performClick();
        StandIn.settle();
        StandIn.waitFor(() -> badge(row(list, 0)) == 1);
        assertEquals(1, badge(row(2)));
        assertEquals(List.of("E002"), likers(store.byId("posts", "4010")));
    }

    @Test
    public void likesAndUnlikesOneAlbumPicture() {
        AlbumDetailsView album = album();
        ListView list = album.findViewById(R.id.lv_album_pictures);

        // Liking picture 4101 adds E003 to that picture's likers only, so the album header badge
        // stays 1.
        row(list, 1).findViewById(R.id.ll_album_picture_like).performClick();
        StandIn.settle();
        StandIn.waitFor(() -> likers(store.byId("pictures", "4101")).equals(List.of("E003")));
        assertEquals(1, badge(row(list, 1)));
        assertTrue(liked(row(list, 1), R.id.like_btn_album));
        assertEquals(1, badge(row(list, 0)));
        // Even for a picture like, the stored notification's target is album 4010, not the
        // picture.
        StandIn.waitFor(() -> likeNotification() != null);
        JsonObject told = likeNotification();
        assertEquals("4010", told.get("targetId").getAsString());

        // The second tap unlikes the picture, and its badge falls back to 0 with an empty liker
        // list.
        row(list, 1).findViewById(R.id.ll_album_picture_like).performClick();
        StandIn.settle();
        StandIn.waitFor(() -> badge(row(list, 1)) == 0);
        assertEquals(List.of(), likers(store.byId("pictures", "4101")));
    }

    @Test
    public void aSecondTapOnAPictureLikeWaitingForItsAnswerSendsNone() {
        AlbumDetailsView album = album();
        ListView list = album.findViewById(R.id.lv_album_pictures);

        // Both taps land before the first answer arrives, so the second sends nothing. The picture
        // ends liked, with a badge of 1.
        View picture = row(list, 1);
        picture.findViewById(R.id.ll_album_picture_like).performClick();
        picture.findViewById(R.id.ll_album_picture_like).performClick();
        StandIn.waitFor(() -> liked(picture, R.id.like_btn_album));
        StandIn.settle();
        assertTrue(liked(picture, R.id.like_btn_album));
        assertEquals(1, badge(row(list, 1)));
    }

    @Test
    public void commentsOnAnAlbumPictureAndOnTheAlbum() {
        AlbumDetailsView album = album();
        ListView list = album.findViewById(R.id.lv_album_pictures);

        // The picture's comment dialog lists its one comment, and writing another takes row 1 to 2
        // while the header keeps 1.
        row(list, 1).findViewById(R.id.like_comment_layout).performClick();
        Dialog comments = popup(album, "comments");
        ListView onPicture = comments.findViewById(R.id.commentsListView);
        StandIn.waitFor(() -> onPicture.getAdapter().getCount() == 1);
        assertEquals("Quelle vue !", text(row(onPicture, 0), R.id.commentPerson));
        write(comments, "Magnifique !");
        StandIn.waitFor(() -> "2".equals(text(row(list, 1), R.id.nb_comments)));
        assertEquals("1", text(row(list, 0), R.id.nb_comments));
        comments.dismiss();

        // Comments on the album go through the header row. They raise the header and feed row 2 to
        // 2, while feed row 0 keeps its own count of 2.
        row(list, 0).findViewById(R.id.like_comment_layout).performClick();
        Dialog onAlbum = popup(album, "comments");
        StandIn.waitFor(() -> ((ListView) onAlbum.findViewById(R.id.commentsListView)).getAdapter().getCount() == 1);
        write(onAlbum, "On recommence l'an prochain.");
        StandIn.waitFor(() -> "2".equals(text(row(list, 0), R.id.nb_comments)));
        assertEquals("2", text(row(2), R.id.nb_comments));
        assertEquals("2", text(row(0), R.id.nb_comments));
        assertEquals(2, store.count("comments", c -> "4101".equals(c.get("commentedObjectId").getAsString())));
        assertEquals(2, store.count("comments", c -> "4010".equals(c.get("commentedObjectId").getAsString())));
    }

    @Test
    public void swipesAlbumPicturesFullScreenAndLikesOne() {
        AlbumDetailsView album = album();
        ListView list = album.findViewById(R.id.lv_album_pictures);

        // Tapping the picture in list row 2 opens the pager at page 1, because pictures in rows 1
        // to 5 map to pages 0 to 4.
        row(list, 2).findViewById(R.id.fiv_feed_album_image).performClick();
        FullAlbumPictureActivity full = next(album, FullAlbumPictureActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Page 2 is located by its 44 by 33 picture, not by child index. Its like must also show
        // on list row 3, the same picture 4103.
        pager.setCurrentItem(2);
        View page = page(pager, 44, 33);
        assertEquals("0", text(page, R.id.nb_likes));

        page.findViewById(R.id.ll_like).performClick();
        StandIn.settle();
        StandIn.waitFor(() -> "1".equals(text(page, R.id.nb_likes)));
        assertEquals(1, badge(row(list, 3)));
        assertEquals(List.of("E003"), likers(store.byId("pictures", "4103")));
    }

    @Test
    public void aFailedFullScreenLikeIsSentAgainOnTheNextTap() {
        AlbumDetailsView album = album();
        row(album.findViewById(R.id.lv_album_pictures), 2).findViewById(R.id.fiv_feed_album_image).performClick();
        FullAlbumPictureActivity full = next(album, FullAlbumPictureActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        pager.setCurrentItem(2);
        View page = page(pager, 44, 33);
        // With the token dropped, the first tap's like fails.
        store.forgetTokens();
        page.findViewById(R.id.ll_like).performClick();
        StandIn.settle();

        // A freshly issued token for the logged-in user is saved into DataManager. The next tap
        // must send the like again instead of treating it as already done.
        AppController.getInstance().getDataManager().saveToken(store.issueToken(Store.idOf(store.userByLogin("camille"))));
        page.findViewById(R.id.ll_like).performClick();
        StandIn.waitFor(() -> "1".equals(text(page, R.id.nb_likes)));
        assertEquals(List.of("E003"), likers(store.byId("pictures", "4103")));
        // The likes popup opened from the full-screen page lists the single liker just stored.
        page.findViewById(R.id.ll_likes_number).performClick();
        assertEquals(1, ((ListView) popup(full, "likes").findViewById(R.id.likersList)).getAdapter().getCount());
    }

    @Test
    public void aClosedFullScreenPictureIsNoLongerToldOfTheConnection() {
        AlbumDetailsView album = album();
        row(album.findViewById(R.id.lv_album_pictures), 2).findViewById(R.id.fiv_feed_album_image).performClick();
        // The activity is built from the intent the album view started, passed through parcelled,
        // then set up and destroyed. Once destroyed, it must leave no connectivity listener in
        // EventData.
        Robolectric.buildActivity(FullAlbumPictureActivity.class, parcelled(shadowOf(album).getNextStartedActivity())).setup().destroy();
        assertNull(EventData.getInstance().getShowSnackConnectivity());
    }

    @Test
    public void ownNewProfilePictureShowsOnOwnPosts() throws Exception {
        MainView home = home("camille");
        // A 40 by 40 PNG serves as the picked photo, and that size is how the new profile picture
        // is recognised in the feed.
        File photo = File.createTempFile("portrait", ".png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Row 1's author is the logged-in user, so its picture opens the user's own profile.
        click(1, R.id.profilePic);
        ProfileView profile = next(home, ProfileView.class);
        StandIn.waitFor(() -> "Camille Dubois".equals(text(profile.getWindow().getDecorView(), R.id.tv_name)));
        profile.findViewById(R.id.civ_profile_picture).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(profile).getNextStartedActivity();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // peek leaves the confirm intent queued so that next can build ProfilePictureView from it.
        // The preview's result is then returned to the profile as the answer to that intent.
        Intent confirm = shadowOf(profile).peekNextStartedActivity();
        ProfilePictureView preview = next(profile, ProfilePictureView.class);
        preview.findViewById(R.id.fab_confirm_change_picture).performClick();
        shadowOf(profile).receiveResult(confirm, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // Rows 1 and 5 are the user's own posts and switch to the 40 by 40 picture. Row 0 belongs
        // to another member and keeps the anonymous drawable.
        StandIn.waitFor(() -> shows(row(1).findViewById(R.id.profilePic), 40, 40));
        assertTrue(shows(row(5).findViewById(R.id.profilePic), 40, 40));
        assertEquals(R.drawable.anonymous, shadowOf(((ImageView) row(0).findViewById(R.id.profilePic)).getDrawable()).getCreatedFromResId());
    }

    /** The album of the feed (thomas's "Sortie au lac", row 2) opened from its first picture. */
    private static AlbumDetailsView album() {
        MainView home = home("camille");
        click(2, R.id.albumImage1);
        return next(home, AlbumDetailsView.class);
    }

    /** Inserts, as another member's action would, a notification to camille about this post. */
    private static void notification(String body, String postId) {
        // The notification is from E004 to E003 and marked unseen. body names the kind of
        // notification and targetId the post.
        JsonObject n = new JsonObject();
        n.addProperty("body", body);
        n.addProperty("targetId", postId);
        n.addProperty("fromEmployee", "E004");
        n.addProperty("targetEmployee", "E003");
        n.addProperty("date", "2025-06-13T08:00:00.000Z");
        n.addProperty("seen", false);
        store.add("notifications", n);
    }

    /** Opens the notifications tab and taps its first notification. */
    private static void openNotification(MainView home) throws ReflectiveOperationException {
        ListView notifications = notificationsTab(home);
        notifications.performItemClick(row(notifications, 0), 0, 0);
        StandIn.settle();
    }

    /** Opens the notifications tab, reloaded until it lists the one notification. */
    private static ListView notificationsTab(MainView home) throws ReflectiveOperationException {
        // The main fragment is found by its main_fragment tag, and tab index 3 is the
        // notifications tab.
        View main = home.getSupportFragmentManager().findFragmentByTag("main_fragment").getView();
        ((TabLayout) main.findViewById(R.id.tabsMain)).getTabAt(3).select();
        StandIn.settle();
        // A pull is needed because the notification was added after the tab first loaded. The
        // callers add exactly one notification, which is why the wait is for a count of 1.
        pull(main.findViewById(R.id.notificationRefresh));
        ListView notifications = main.findViewById(R.id.lv_notifications);
        StandIn.waitFor(() -> notifications.getAdapter().getCount() == 1);
        return notifications;
    }

    /** Opens a comment's manage sheet and taps one of its actions (ll_update, ll_delete). */
    private static void commentSheet(FragmentActivity activity, View comment, int action) {
        // The manage icon opens a bottom sheet found by the popup tag "Dialog". A delete action
        // still needs its confirmation dialog, which callers press.
        comment.findViewById(R.id.iv_manage_comment).performClick();
        popup(activity, "Dialog").findViewById(action).performClick();
        StandIn.settle();
    }

    private static void write(Dialog comments, String text) {
        ((EditText) comments.findViewById(R.id.writeComment)).setText(text);
        comments.findViewById(R.id.btn_send).performClick();
    }

    private static int badge(View row) {
        // The like count is read as a number from the FacebookNotificationBadge, not parsed from
        // text.
        return ((FacebookNotificationBadge) row.findViewById(R.id.nb_likes)).getNumber();
    }

    /** The page of the pager showing the picture of this size. */
    private static View page(ViewPager pager, int width, int height) {
        // A one-element array carries the match out of the lambda. All children are scanned
        // because the pager keeps neighbouring pages attached and their child order need not
        // follow page index.
        View[] found = new View[1];
        StandIn.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (shows(pager.getChildAt(i).findViewById(R.id.picture), width, height)) {
                    found[0] = pager.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> likers(JsonObject liked) {
        // Turns the stored likes array into registration numbers in stored order, so assertions
        // check both who liked and the order of the likes.
        return liked.getAsJsonArray("likes").asList().stream()
                .map(l -> l.getAsJsonObject().get("registrationNumber").getAsString()).collect(Collectors.toList());
    }

    /** The stand-in's notification of a like (it is stored just after the like). */
    private static JsonObject likeNotification() {
        // Returns null until such a notification exists, which is why callers first poll for
        // non-null.
        return store.first("notifications", n -> "likeYourPost".equals(n.get("body").getAsString()));
    }
}
