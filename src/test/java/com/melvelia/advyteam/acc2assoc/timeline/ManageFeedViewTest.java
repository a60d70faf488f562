/*
 * Publishes from the timeline's add button through the real editor screens, with Robolectric
 * standing in for Android and a fresh StandIn store seeded with 12 posts. Each test opens the home
 * screen logged in as camille, starts ManageFeedView from the button, and fills it as a user
 * would. Pictures, camera shots and documents go through DeviceMedia, a media provider whose
 * static rows list maps each file's index to its path. Each test then publishes and checks three
 * things: the row drawn at the top of the feed, post 13 in the store, and the files uploaded in
 * order. The helper methods at the end chain the screens, carrying intents and results as Android
 * would.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.click;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.home;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.next;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.parcelled;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.popup;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.row;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.rows;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.shows;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.store;
import static com.melvelia.advyteam.acc2assoc.timeline.TimelineScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.AlbumDetailsViewShare;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.AlbumSelectActivity;
import com.melvelia.advyteam.acc2assoc.timeline.timelineshare.ManageFeedView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing from the timeline's add button: a text, a device picture, a camera picture, an album,
 * a document, a dropped attachment, and editing one's own post.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageFeedViewTest {

    private MainView home;

    @Before
    public void setUp() {
        home = home("camille");
        // The rows are static and so outlive a test; clearing them makes the indices handed out as
        // content Uris start at 0 again.
        DeviceMedia.rows.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Granted up front so the editor's picture, camera and file actions proceed without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void publishesATextPost() {
        ManageFeedView editor = editor();
        type(editor, "Réunion du bureau mardi à 19 h.");
        publish(editor);

        // The new post is the top row, position 0, and is drawn with the author's display name.
        assertEquals("Réunion du bureau mardi à 19 h.", text(row(0), R.id.txtStatusMsg));
        assertEquals("Camille Dubois", text(row(0), R.id.user_name));
        assertEquals(home.getString(R.string.poste_ajoute_avec_succes), ShadowToast.getTextOfLatestToast());
        JsonObject post = newest();
        assertEquals("POST_CUSTOMIZED", post.get("type").getAsString());
        assertEquals("E003", post.get("author").getAsString());
        // The store should hold three notifications whose body is "publishedNewPost" once the post
        // is out.
        assertEquals(3, store.count("notifications", n -> "publishedNewPost".equals(n.get("body").getAsString())));
    }

    @Test
    public void publishingNothingIsRefused() {
        ManageFeedView editor = editor();
        // A body of spaces only counts as empty, so the publish must be refused before anything is
        // sent.
        type(editor, "   ");
        shadowOf(editor).clickMenuItem(R.id.publier);

        StandIn.settle();
        assertEquals(editor.getString(R.string.vous_ne_pouvez_pas_publier_un_poste_vide), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The store still has its 12 seeded posts, so nothing was created.
        assertEquals(12, store.all("posts").size());
    }

    @Test
    public void aFailedPublishLeavesTheEditorUsable() {
        ManageFeedView editor = editor();
        type(editor, "Un message qui ne partira pas.");
        // Once the store has forgotten its tokens, the publish is expected to end in the retry
        // error toast.
        store.forgetTokens();
        shadowOf(editor).clickMenuItem(R.id.publier);

        StandIn.waitFor(() -> editor.getString(R.string.erreur_reessayer).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog, shown while the post was being sent, must be dismissed after the
        // failure, and the editor stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void publishesAPictureFromTheDevice() throws Exception {
        File picture = picture("forum.png", 52, 28);
        ManageFeedView editor = editor();
        // Position 0 is the first picture added to the device, here forum.png.
        pickPictures(editor, 0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.feed_image).getVisibility());
        type(editor, "Le forum, vu d'en haut.");
        publish(editor);

        StandIn.waitFor(() -> shows(row(0).findViewById(R.id.feedImage), 52, 28));
        JsonObject post = newest();
        assertEquals("PICTURE", post.get("type").getAsString());
        // The post refers to its picture through the code of the uploaded file, and the upload
        // keeps the device file's name.
        assertEquals(upload(0).get("code").getAsString(), post.get("attachedFile").getAsString());
        assertEquals(picture.getName(), upload(0).get("fileName").getAsString());
    }

    @Test
    public void publishesAPictureTakenWithTheCamera() throws Exception {
        ManageFeedView editor = editor();
        // The camera shot is 30 by 45 so the feed image can be told apart from the 96x96
        // placeholders by its size.
        String photo = takePicture(editor, 30, 45);
        publish(editor);

        StandIn.waitFor(() -> shows(row(0).findViewById(R.id.feedImage), 30, 45));
        assertEquals("PICTURE", newest().get("type").getAsString());
        assertEquals(photo, upload(0).get("fileName").getAsString());
    }

    @Test
    public void publishesAnAlbumAfterDroppingOneOfItsPictures() throws Exception {
        picture("a.png", 20, 30);
        picture("b.png", 40, 30);
        picture("c.png", 60, 30);
        ManageFeedView first = editor();
        // Picks a.png, b.png and c.png; with more than one picture the editor shows a second
        // preview.
        pickPictures(first, 0, 1, 2);
        assertEquals(View.VISIBLE, first.findViewById(R.id.feedImage2).getVisibility());

        first.findViewById(R.id.ll_album).performClick();
        AlbumDetailsViewShare details = next(first, AlbumDetailsViewShare.class);
        ListView pictures = details.findViewById(R.id.lv_album_pictures);
        // Removing row 1 drops b.png, leaving a.png and c.png.
        row(pictures, 1).findViewById(R.id.iv_remove_image).performClick();
        assertEquals(2, pictures.getAdapter().getCount());
        // Finishing sends the two left back to a new editor, which receives them through the
        // intent the details screen started.
        shadowOf(details).clickMenuItem(R.id.finish_update_pictures);
        ManageFeedView editor = next(details, ManageFeedView.class);
        assertEquals(View.GONE, editor.findViewById(R.id.feedImage2).getVisibility());
        ((EditText) editor.findViewById(R.id.et_album_title)).setText("Atelier peinture");
        publish(editor);

        assertEquals("Atelier peinture", text(row(0), R.id.txtAlbumName));
        // The album's second image, 60 by 30, can only be c.png, which confirms b.png was dropped.
        StandIn.waitFor(() -> shows(row(0).findViewById(R.id.albumImage2), 60, 30));
        JsonObject album = newest();
        assertEquals("ALBUM_CUSTOMIZED", album.get("type").getAsString());
        // Both remaining pictures are stored under the new album's id, and uploaded in their
        // order, a then c.
        assertEquals(2, store.count("pictures", p -> album.get("id").getAsString().equals(p.get("albumId").getAsString())));
        assertEquals(List.of("a.png", "c.png"), List.of(upload(0).get("fileName").getAsString(), upload(1).get("fileName").getAsString()));
    }

    @Test
    public void aClosedAlbumPreviewIsNoLongerToldOfTheConnection() throws Exception {
        picture("a.png", 20, 30);
        picture("b.png", 40, 30);
        ManageFeedView editor = editor();
        pickPictures(editor, 0, 1);
        editor.findViewById(R.id.ll_album).performClick();
        // Builds the details screen from the intent the editor started, then sets it up and
        // destroys it at once.
        Robolectric.buildActivity(AlbumDetailsViewShare.class, parcelled(shadowOf(editor).getNextStartedActivity())).setup().destroy();
        // After the destroy, the connectivity snack hook in EventData must be null.
        assertNull(EventData.getInstance().getShowSnackConnectivity());
    }

    @Test
    public void publishesADocument() throws Exception {
        byte[] minutes = "Compte rendu de l'assemblée".getBytes("UTF-8");
        ManageFeedView editor = editor();
        pickDocument(editor, "compte-rendu.txt", minutes);
        // The chosen file's name appears in the editor's window before any text is typed.
        assertEquals("compte-rendu.txt", text(editor.getWindow().getDecorView(), R.id.tv_filename));
        type(editor, "Le compte rendu est en ligne.");
        publish(editor);

        assertEquals("compte-rendu.txt", text(row(0), R.id.txtFileName).trim());
        JsonObject post = newest();
        assertEquals("DOCUMENT", post.get("type").getAsString());
        assertEquals("compte-rendu.txt", post.get("documentName").getAsString());
        // The upload's data is Base64, so decoding it must give back exactly the bytes written to
        // the device.
        assertArrayEquals(minutes, Base64.getDecoder().decode(upload(0).get("data").getAsString()));
    }

    @Test
    public void aTooLargeDocumentIsRefused() throws Exception {
        ManageFeedView editor = editor();
        // 1001 * 1024 = 1,025,024 bytes, which the editor must refuse with a toast while leaving
        // no file name shown.
        pickDocument(editor, "video.mp4", new byte[1001 * 1024]);

        assertEquals(editor.getString(R.string.fichier_trop_volumineux), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.tv_filename).getVisibility());
    }

    @Test
    public void aDroppedPictureIsNotPublishedButTheDocumentChosenNext() throws Exception {
        ManageFeedView editor = editor();
        takePicture(editor, 30, 45);
        // Removing the camera shot hides its preview, so the publish that follows must carry only
        // the document.
        editor.findViewById(R.id.iv_remove_image).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.feed_image).getVisibility());
        byte[] agenda = "Agenda du mois".getBytes("UTF-8");
        pickDocument(editor, "agenda.txt", agenda);
        publish(editor);

        assertEquals("DOCUMENT", newest().get("type").getAsString());
        // Only one file is stored, and that file is the document, which shows the dropped picture
        // was never uploaded.
        assertEquals(1, store.all("files").size());
        assertEquals("agenda.txt", upload(0).get("fileName").getAsString());
        assertArrayEquals(agenda, Base64.getDecoder().decode(upload(0).get("data").getAsString()));
    }

    @Test
    public void editsOwnPost() {
        // Row 1 holds camille's own post, whose id is 4011; its manage button opens the popup
        // tagged "Dialog", offering the update action.
        click(1, R.id.iv_manage_post);
        popup(home, "Dialog").findViewById(R.id.ll_update).performClick();
        ManageFeedView editor = next(home, ManageFeedView.class);
        EditText body = editor.findViewById(R.id.etTextPost);
        assertEquals("Notre stand au forum des associations", body.getText().toString());
        body.setText("Notre stand au forum des associations de septembre");
        shadowOf(editor).clickMenuItem(R.id.enregister);

        StandIn.waitFor(editor::isFinishing);
        assertEquals("Notre stand au forum des associations de septembre", text(row(1), R.id.txtStatusMsg));
        assertEquals(home.getString(R.string.publication_modifiee_avec_succes), ShadowToast.getTextOfLatestToast());
        assertEquals("Notre stand au forum des associations de septembre", store.byId("posts", "4011").get("body").getAsString());
        // Saving an edit changes post 4011 in place, so the store keeps its 12 posts.
        assertEquals(12, store.all("posts").size());
    }

    private ManageFeedView editor() {
        // The add button sits on the timeline fragment, but the activity it starts is asked for by
        // the home screen, so that is where next() looks.
        TimelineView.getTimelineViewInstance().getView().findViewById(R.id.fab_add_post).performClick();
        return next(home, ManageFeedView.class);
    }

    private static void type(ManageFeedView editor, String text) {
        ((EditText) editor.findViewById(R.id.etTextPost)).setText(text);
    }

    /** Publishes, then waits until the editor closes and the new post tops the feed. */
    private static void publish(ManageFeedView editor) {
        // Rows are counted before publishing so that the wait ends only when the editor is
        // finishing and exactly one row has been added, e.g. 12 becoming 13.
        int before = rows();
        shadowOf(editor).clickMenuItem(R.id.publier);
        StandIn.waitFor(() -> editor.isFinishing() && rows() == before + 1);
    }

    /** Chooses these pictures (by their order on the device) in the device's only album. */
    private static void pickPictures(ManageFeedView editor, int... positions) {
        editor.findViewById(R.id.ll_share_album_picture).performClick();
        AlbumSelectActivity picker = next(editor, AlbumSelectActivity.class);
        GridView grid = picker.findViewById(R.id.grid_view_album_select);
        // The first click opens the device's one album in the picker's grid. After that, positions
        // refer to the pictures inside it.
        grid.performItemClick(null, 0, 0);
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
        picker.findViewById(R.id.btn_album_select_done).performClick();
        // The picker's result is handed back to the editor through a parcel round trip, as Android
        // would deliver it to onActivityResult.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                parcelled(shadowOf(picker).getResultIntent()));
    }

    /** Takes a picture: the camera writes it where the app's intent said, then answers. */
    private static String takePicture(ManageFeedView editor, int width, int height) throws Exception {
        editor.findViewById(R.id.ll_take_new_pic).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output Uri comes from DeviceMedia.call, so its last segment is the index of the path
        // the editor registered.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(DeviceMedia.rows.get(Integer.parseInt(output.getLastPathSegment())));
        // Writes the photo where the intent asked, in place of the camera, before answering.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The result carries no data, since the picture is already at the output Uri.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        return photo.getName();
    }

    /** Chooses a document of the device, as the system's file chooser answers. */
    private static void pickDocument(ManageFeedView editor, String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), content);
        // Appended last, so its index is size - 1; with two earlier rows, for example, the Uri
        // ends in /2.
        DeviceMedia.rows.add(file.getPath());
        editor.findViewById(R.id.ll_share_file).performClick();
        Intent choose = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
        Uri chosen = Uri.parse("content://media/external/file/" + (DeviceMedia.rows.size() - 1));
        // Answers the chooser the way the system does, with the file's content Uri and a text
        // type.
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK, new Intent().setDataAndType(chosen, "text/plain"));
    }

    /** A picture of the device, in its "Camera" folder (the picker's one album). */
    private static File picture(String name, int width, int height) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        folder.mkdirs();
        File file = new File(folder, name);
        // Saved as PNG, because DeviceMedia lists only .png paths when the picker asks without an
        // id.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        DeviceMedia.rows.add(file.getPath());
        return file;
    }

    private static JsonObject newest() {
        List<JsonObject> posts = store.all("posts");
        // Exactly one post beyond the 12 seeded must exist; index 12 is the 13th.
        assertEquals(13, posts.size());
        return posts.get(12);
    }

    /**
     * Uploads are read in the order the store holds them, so index 0 is the first file sent.
     */
    private static JsonObject upload(int index) {
        return store.all("files").get(index);
    }

    /**
     * The device's media store ("media"), as the picture picker and the file chooser read it: a
     * file's _id is its index; a query without one lists the pictures.
     */
    public static class DeviceMedia extends ContentProvider {
        /**
         * A file's index in this list is its _id, and a Uri ending in that index names it.
         */
        static final List<String> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            for (int id = 0; id < rows.size(); id++) {
                // A numeric last segment selects exactly that row; any other query, the picker's
                // listing, returns every path ending in .png.
                boolean wanted = last.matches("\\d+") ? id == Integer.parseInt(last) : rows.get(id).endsWith(".png");
                if (wanted) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // The data column gets the file path, and every other requested column
                        // gets the id as text.
                        row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? rows.get(id) : String.valueOf(id);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /** The scan the system asks for a file handed to the camera: the file's content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Registers the path the app hands over, then answers with the new row's index inside
            // a content Uri.
            rows.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (rows.size() - 1)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
