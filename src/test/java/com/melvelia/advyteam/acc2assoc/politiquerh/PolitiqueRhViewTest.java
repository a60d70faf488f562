/*
 * Drives the HR information list of PolitiqueRhView against the server's store, logged in as
 * camille, checking paging, pull-to-refresh, the filter dialog with its per-category counts and
 * date pickers, the details screen and the attachment download. setUp opens the activity and waits
 * until the first five rows and the filter menu item are ready, so every test starts from the same
 * first page. The helpers share the list field: row keeps scrolling to the end until a title
 * shows, which loads further pages, while shownTitles reads only the rows currently laid out, not
 * the whole adapter. Two tests hold the store's monitor so that an answer stays pending while the
 * screen changes.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.politiquerh.filter.FilterPolitiqueDialogFragment;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The HR informations (PolitiqueRhView, opened directly until the menu row comes), their
 * filter, details and attachment.
 */
@RunWith(RobolectricTestRunner.class)
public class PolitiqueRhViewTest {

    /**
     * Kept so that tests can add records to its store or hold the store's monitor to delay
     * answers.
     */
    private StandInServer server;
    private PolitiqueRhView activity;
    /**
     * getChildCount counts only the rows laid out, while getCount counts every row loaded so far.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StandIn.fresh();
        TestLogin.as("camille");
        activity = Robolectric.buildActivity(PolitiqueRhView.class).setup().get();
        list = activity.findViewById(R.id.lv_politique_rh);
        // the rows, then the categories' names and counts (the filter shows once both have come)
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Checking the first child's category text makes sure the rows are laid out and bound, not
        // only counted; 5 rows is one page.
        StandIn.waitFor(() -> list.getCount() == 5 && toolbar.getMenu().findItem(R.id.filter_help_desk).isVisible()
                && list.getChildCount() > 0 && "Congés et absences".equals(text(list.getChildAt(0), R.id.tv_polititque_category)));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the titles of the visible children only, top to bottom; rows scrolled out of view
     * are absent.
     */
    private List<String> shownTitles() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.tv_politique_title));
        }
        return out;
    }

    /** The row of this title, scrolling down (and so loading the next pages) until it shows. */
    private View row(String title) {
        // Each check jumps to the last row loaded, and reaching it asks for the next page, so the
        // loop keeps paging until the title is laid out.
        StandIn.waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return shownTitles().contains(title);
        });
        // The index is among the visible children, which matches getChildAt's indexing rather than
        // the adapter position.
        return list.getChildAt(shownTitles().indexOf(title));
    }

    /** Opens the filter dialog from the toolbar. */
    private Dialog openFilter() {
        // Clicking through the shadow runs the activity's menu handler as a tap would, and
        // settling lets the fragment commit before it is looked up by its tag.
        shadowOf(activity).clickMenuItem(R.id.filter_help_desk);
        StandIn.settle();
        return ((FilterPolitiqueDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("filter_politique")).getDialog();
    }

    /** Picks this day of 2025 in the date picker that this icon of the filter dialog opens. */
    private void pick(Dialog dialog, int icon, int month, int day) {
        dialog.findViewById(icon).performClick();
        StandIn.settle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.date_picker_dialog));
        // Months are zero-based here: month 2 is March, so (2, 1) shows as 01/03/2025.
        picker.onDayOfMonthSelected(2025, month, day);
        picker.getView().findViewById(R.id.mdtp_ok).performClick();
    }

    /** Pulls the list down to refresh it. */
    private void refresh() throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private field is
        // read by reflection and onRefresh is called directly, without the pull gesture; this
        // breaks if the library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.srl_politique_rh))).onRefresh();
    }

    /** Opens the details of a row; returns the details screen. */
    private ShowPolitiqueRhDetailsView openDetails(String title) {
        row(title).performClick();
        // Robolectric records started activities instead of launching them, so the details screen
        // is built by hand from the captured intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ShowPolitiqueRhDetailsView.class, intent).setup().get();
    }

    @Test
    public void informationsAreBrowsedNewestFirstFiveAPage() {
        // Newest first: the top row is the most recently created information, and it has no
        // attachment, so its icon is gone.
        View first = list.getChildAt(0);
        assertEquals("Télétravail pendant les congés", text(first, R.id.tv_politique_title));
        assertEquals("Congés et absences", text(first, R.id.tv_polititque_category));
        assertEquals("Martin Sophie", text(first, R.id.tv_politique_initiateur));
        assertEquals(View.GONE, first.findViewById(R.id.iv_attachment).getVisibility());

        // the second page comes at the end of the first
        assertEquals(View.VISIBLE, row("Demande de congés payés").findViewById(R.id.iv_attachment).getVisibility());
        // Two pages are now loaded: the five rows of the first page plus two more make 7.
        assertEquals(7, list.getCount());
        // After scrolling to the end, only the last three rows are laid out.
        assertEquals(List.of("Tickets restaurant", "Calendrier de la paie", "Demande de congés payés"), shownTitles());
    }

    @Test
    public void refreshForgetsTheFilterAndShowsWhatWasPublishedSince() throws Exception {
        // A title filter of "paie" narrows the list to a single row before the new record is
        // added.
        Dialog dialog = openFilter();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("paie");
        dialog.findViewById(R.id.btn_search).performClick();
        StandIn.waitFor(() -> list.getCount() == 1);

        // Copies ui-2 and drops its id so that the copy doesn't carry ui-2's id; its later
        // createdDate should put it first.
        JsonObject info = server.store().byId("usefulInformations", "ui-2");
        info.remove("id");
        info.addProperty("label", "Prime de fin d'année");
        info.addProperty("createdDate", "2025-05-02T08:00:00.000");
        server.store().add("usefulInformations", info);

        // The refresh must ignore the "paie" filter: the new row comes first, followed by the
        // unfiltered list.
        refresh();
        StandIn.waitFor(() -> !shownTitles().isEmpty() && shownTitles().get(0).equals("Prime de fin d'année"));

        assertEquals(List.of("Prime de fin d'année", "Télétravail pendant les congés", "Congé de formation"), shownTitles());
    }

    @Test
    public void filterByTitleDateAndCategoryWithTheirCounts() {
        Dialog dialog = openFilter();
        ListView counters = dialog.findViewById(R.id.lv_counter);
        // Counter row 0 is the total of all 7 informations; row 3 is the Formation category, which
        // holds 3.
        assertEquals("Total", text(counters.getChildAt(0), R.id.tv_category_name));
        assertEquals("7", text(counters.getChildAt(0), R.id.tv_category_number));
        assertEquals("Formation", text(counters.getChildAt(3), R.id.tv_category_name));
        assertEquals("3", text(counters.getChildAt(3), R.id.tv_category_number));

        ((EditText) dialog.findViewById(R.id.et_title)).setText("congé");
        // Start date of 1 March 2025; together with the title "congé" and the Formation category,
        // this leaves one match.
        pick(dialog, R.id.iv_choose_date_debut, 2, 1);
        assertEquals("01/03/2025", text(dialog.getWindow().getDecorView(), R.id.tv_date_debut));
        // Selects the Formation counter row at position 3 as the category filter.
        counters.performItemClick(counters.getChildAt(3), 3, 3);
        dialog.findViewById(R.id.btn_search).performClick();
        StandIn.waitFor(() -> list.getCount() == 1);

        assertEquals(List.of("Congé de formation"), shownTitles());
    }

    @Test
    public void aStartRejectedAfterTheEndHoldsOnceALaterEndIsPicked() {
        Dialog dialog = openFilter();
        // First an end of 1 March, then a start of 10 March, which falls after that end; a later
        // end of 31 March is then picked, and the search still applies the 10 March start, leaving
        // one row.
        pick(dialog, R.id.iv_choose_date_fin, 2, 1);
        pick(dialog, R.id.iv_choose_date_debut, 2, 10);
        pick(dialog, R.id.iv_choose_date_fin, 2, 31);
        dialog.findViewById(R.id.btn_search).performClick();
        StandIn.waitFor(() -> list.getCount() == 1);

        assertEquals(List.of("Congé de formation"), shownTitles());
    }

    @Test
    public void aFilterAnsweredOnceItsDialogIsGoneIsDropped() {
        Dialog dialog = openFilter();
        // While the store's monitor is held, the search answer stays pending, so the dialog is
        // dismissed before it arrives; the list must stay at the unfiltered first page of 5.
        synchronized (server.store()) {
            dialog.findViewById(R.id.btn_search).performClick();
            ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("filter_politique")).dismiss();
            StandIn.settle();
        }
        StandIn.settle();

        assertEquals(5, list.getCount());
    }

    @Test
    public void aRefreshStillAwaitedEmptiesTheList() throws Exception {
        // While the refresh answer is pending, no rows are laid out; releasing the monitor lets
        // the rows come back.
        synchronized (server.store()) {
            refresh();
            StandIn.settle();
            assertEquals(0, list.getChildCount());
        }
        StandIn.waitFor(() -> list.getChildCount() > 0);
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainOnScrolling() {
        DataManager dataManager = AppController.getInstance().getDataManager();
        String token = dataManager.getToken();
        // An unusable token makes the next-page request fail, which shows a toast; the real token
        // is restored before row() scrolls again, and that scroll must load the page.
        dataManager.saveToken("expired");
        list.setSelection(list.getCount() - 1);
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        dataManager.saveToken(token);

        assertEquals(View.VISIBLE, row("Demande de congés payés").getVisibility());
    }

    @Test
    public void aFilterThatMatchesNothingShowsTheEmptyText() {
        Dialog dialog = openFilter();
        ((EditText) dialog.findViewById(R.id.et_title)).setText("Comité d'entreprise");
        dialog.findViewById(R.id.btn_search).performClick();
        // An empty result hides the list and shows the empty text instead.
        StandIn.waitFor(() -> list.getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_politiquerh).getVisibility());
    }

    @Test
    public void detailsShowTheWholeInformation() {
        ShowPolitiqueRhDetailsView details = openDetails("Calendrier de la paie");

        assertEquals("Calendrier de la paie", details.getSupportActionBar().getTitle().toString());
        assertEquals("Calendrier de la paie", text(details.getWindow().getDecorView(), R.id.etv_politique_title));
        assertEquals("Paie et avantages", text(details.getWindow().getDecorView(), R.id.tv_politique_category));
        assertEquals("Martin Sophie", text(details.getWindow().getDecorView(), R.id.tv_politique_initiateur));
        // Only the end of the formatted date is checked (day 25 of 2025), so the month's wording
        // isn't pinned.
        assertTrue(text(details.getWindow().getDecorView(), R.id.tv_politique_date).endsWith(" 25, 2025"));
        // This information has no attachment, so the whole attachment block is gone.
        assertEquals(View.GONE, details.findViewById(R.id.cl_attachement).getVisibility());
    }

    @Test
    public void theAttachmentIsDownloaded() throws Exception {
        ShowPolitiqueRhDetailsView details = openDetails("Demande de congés payés");
        assertEquals(View.VISIBLE, details.findViewById(R.id.cl_attachement).getVisibility());
        assertEquals("guide-conges.txt", text(details.getWindow().getDecorView(), R.id.tv_attachement_file));

        details.findViewById(R.id.tv_attachement_file).performClick();
        // The download lands in the app's external Downloads directory under the attachment's file
        // name.
        File file = new File(details.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "guide-conges.txt");
        // The toast is awaited as the sign that the download has finished before the file is read.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(details.getString(R.string.document_telecharge, "guide-conges.txt"), ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("Guide des congés payés"));
    }
}
