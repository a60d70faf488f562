/*
 * Activity that shows a paged, filterable list of PolitiqueRh items with pull-to-refresh. onCreate
 * builds empty search criteria and the adapter, then asks the presenter for page 0, the category
 * translations and the category counters; the presenter answers through the PolitiqueRhMvpView
 * methods. Paging runs on page and preLast: each full page of five advances page, and onScroll
 * asks for the next page when the end of the list is visible, detaching itself until the answer
 * comes. Filter results arrive through the callback registered with EventData.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.CategoryCounter;
import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;
import com.melvelia.advyteam.acc2assoc.politiquerh.filter.FilterPolitiqueDialogFragment;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PolitiqueRhView extends AppCompatActivity implements PolitiqueRhMvpView,
        AbsListView.OnScrollListener {

    private PolitiqueRhPresenter presenter;
    private SwipeRefreshLayout srlPolitiqueRh;
    private ListView lvPolitiqueRh;
    private TextView tvEmptyPolitiqueRh;

    private List<PolitiqueRh> politiqueRhList;
    private List<CategoryCounter> categoriesCounter;
    private PolitiqueRhListAdapter adapter;
    private Map<String, String> categoriesTranslation;
    private EventData eventData;

    /**
     * page is the next page to request and preLast is the page most recently loaded. A request is
     * made only when page is not 0 and differs from preLast, so a short page, which leaves the two
     * equal, ends the paging.
     */
    private int page = 0, preLast;
    private MelveliaProgress melveliaProgress;

    /**
     * True from a pull-to-refresh until the next scroll event. While it is set, incoming results
     * replace the list instead of being appended to it.
     */
    private boolean isAfterRefresh = false;
    private JSONObject objectToSearch;
    private DataManager dataManager;
    private MenuItem filterItem;

    /**
     * Static reference to the latest instance, assigned in onCreate.
     */
    public static PolitiqueRhView politiqueRhViewInstance;

    public PolitiqueRhView(){
        // The EventData singleton is taken once at construction.
        eventData = EventData.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.politique_rh_activity);

        politiqueRhViewInstance = this;
        presenter = new PolitiqueRhPresenter();
        presenter.attachView(this);

        dataManager = AppController.getInstance().getDataManager();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.help_desk);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        // In Android's org.json, putting a null value removes any existing key, so these four
        // calls leave the criteria empty rather than holding explicit nulls.
        try {
            objectToSearch = new JSONObject();
            objectToSearch.put("titleTextSearch", null);
            objectToSearch.put("minCreatedDate", null);
            objectToSearch.put("maxCreatedDate", null);
            objectToSearch.put("category", null);
        }
        catch (JSONException exception){
            Log.e(getString(R.string.json_error), exception.getMessage(), exception);
        }

        setUpView();

        politiqueRhList = new ArrayList<>();

        categoriesTranslation = new HashMap<>();
        categoriesCounter = new ArrayList<>();

        // The adapter shares this list and map, so filling them and calling notifyDataSetChanged
        // updates the rows.
        adapter = new PolitiqueRhListAdapter(this, politiqueRhList, categoriesTranslation);
        lvPolitiqueRh.setAdapter(adapter);

        // The three requests run in parallel. Only the list request dismisses this progress,
        // through hideProgress.
        melveliaProgress.show();

        page = 0;
        presenter.getPolitiqueRh(page, objectToSearch);
        presenter.getPolitiqueRhCategoriesTranslation();
        presenter.getCategoriesCounter();

        // Handles filter results: it adopts the new criteria and restarts paging from the returned
        // list. For example, five items give preLast 0 and page 1, so the next time the end of the
        // list is reached, page 1 is requested with the new criteria. Fewer than five leave page
        // at 0, which stops further loading.
        EventData.getInstance().setOnPolitiqueRhFiltred((newList, newObject) -> {
            this.objectToSearch = newObject;

            if (isAfterRefresh) {
                politiqueRhList.clear();
            }

            page = 0;
            preLast = 0;

            if (newList.isEmpty()){
                lvPolitiqueRh.setVisibility(View.GONE);
                tvEmptyPolitiqueRh.setVisibility(View.VISIBLE);
            }
            else {
                preLast = page;

                if (newList.size() == 5) page++;

                lvPolitiqueRh.setVisibility(View.VISIBLE);
                tvEmptyPolitiqueRh.setVisibility(View.GONE);
                politiqueRhList.clear();
                politiqueRhList.addAll(newList);
                adapter.notifyDataSetChanged();
                lvPolitiqueRh.setOnScrollListener(PolitiqueRhView.this);
            }

        });

        // Scrolling stays inert until the first page arrives; showPolitiqueRh attaches the
        // listener afterwards.
        lvPolitiqueRh.setOnScrollListener(null);

        setUpRefresh();
    }

    private void setUpView(){
        melveliaProgress = MelveliaProgress.create(this).setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        lvPolitiqueRh = findViewById(R.id.lv_politique_rh);
        tvEmptyPolitiqueRh = findViewById(R.id.tv_empty_politiquerh);
        srlPolitiqueRh = findViewById(R.id.srl_politique_rh);
        srlPolitiqueRh.setColorSchemeColors(ContextCompat.getColor(this, R.color.light_blue));
    }

    private void setUpRefresh(){
        // The swipe spinner is stopped at once and the progress dialog is used instead. The list,
        // paging and criteria are reset, and only the list and the counters are requested again;
        // the translations are kept.
        srlPolitiqueRh.setOnRefreshListener(() -> {
            melveliaProgress.show();
            srlPolitiqueRh.setRefreshing(false);
            politiqueRhList.clear();
            adapter.notifyDataSetChanged();
            page = 0;
            preLast = 0;
            isAfterRefresh = true;

            try {
                objectToSearch.put("titleTextSearch", null);
                objectToSearch.put("minCreatedDate", null);
                objectToSearch.put("maxCreatedDate", null);
                objectToSearch.put("category", null);
            }
            catch (JSONException exception){
                Log.e(getString(R.string.json_error), exception.getMessage(), exception);
            }

            presenter.getPolitiqueRh(page, objectToSearch);
            presenter.getCategoriesCounter();
        });
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showPolitiqueRh(boolean showPolitiqueRh, List<PolitiqueRh> politiqueRhList) {
        // On success, page 0 with no items shows the empty text. Any other result is appended. For
        // example, five items on page 2 give preLast 2 and page 3, so the next request is page 3.
        // Three items give preLast 2 and page 2, which ends the paging.
        if (showPolitiqueRh) {
            // Drops any rows left over after a refresh, so the fresh page 0 replaces them instead
            // of being added after them.
            if (isAfterRefresh) {
                this.politiqueRhList.clear();
            }
            if (page == 0 && politiqueRhList.isEmpty()) {
                lvPolitiqueRh.setVisibility(View.GONE);
                tvEmptyPolitiqueRh.setVisibility(View.VISIBLE);
            }
            else {
                preLast = page;

                // a full page of 5 means another page may follow
                if (politiqueRhList.size() == 5) page++;

                lvPolitiqueRh.setVisibility(View.VISIBLE);
                tvEmptyPolitiqueRh.setVisibility(View.GONE);
                this.politiqueRhList.addAll(politiqueRhList);
                adapter.notifyDataSetChanged();
                // onScroll removes the listener before each request, so this is where it is
                // restored after a successful load.
                lvPolitiqueRh.setOnScrollListener(this);
            }
        }
        else {
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
            // Puts the listener back too, so scrolling again asks for the page that failed. Setting
            // it calls onScroll at once, so page reads 0 meanwhile, lest it ask again unscrolled.
            int failedPage = page;
            page = 0;
            lvPolitiqueRh.setOnScrollListener(this);
            page = failedPage;
        }
    }

    @Override
    public void showCategories(boolean showCategories, List<CrEntity> crEntities) {
        if (showCategories) {
            // Each code maps to its label in the shared map, so rows rebound by the notify below
            // show the translated names.
            for (int i = 0; i < crEntities.size(); i++) {
                CrEntity crEntity = crEntities.get(i);
                categoriesTranslation.put(crEntity.getCode(), crEntity.getValue());

                // The filter item appears once the counters have also arrived;
                // setCategoriesCounter does the same check from its side, so whichever request
                // finishes last reveals it.
                if (!categoriesCounter.isEmpty() && filterItem != null)
                    filterItem.setVisible(true);
            }
            adapter.notifyDataSetChanged();
        }
        else {
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setCategoriesCounter(boolean setCategoriesCounter, List<CategoryCounter> categoriesCounter) {
        // The contents are replaced in place because the filter dialog receives this same list. On
        // failure nothing is changed, and the filter item stays hidden.
        if (setCategoriesCounter) {
            this.categoriesCounter.clear();
            this.categoriesCounter.addAll(categoriesCounter);
            if (!categoriesTranslation.isEmpty() && filterItem != null)
                filterItem.setVisible(true);
        }
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void hideProgress() {
        // Dismisses the progress shown in onCreate or on refresh.
        melveliaProgress.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_help_desk, menu);
        filterItem = menu.findItem(R.id.filter_help_desk);
        // Stays hidden until both category requests succeed (they may have before the menu exists).
        filterItem.setVisible(!categoriesCounter.isEmpty() && !categoriesTranslation.isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. The filter item opens a dialog with the counters, the
        // translations and the current criteria as a JSON string.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.filter_help_desk:
                FilterPolitiqueDialogFragment fragment = new FilterPolitiqueDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("categories", (Serializable) categoriesCounter);
                bundle.putSerializable("translation", (Serializable) categoriesTranslation);
                bundle.putString("object", objectToSearch.toString());
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), "filter_politique");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the list's own scroll events are handled.
        switch (view.getId()) {
            case R.id.lv_politique_rh:
                // The top of the first child is negative when the first row is partly scrolled
                // off, which keeps the swipe refresh disabled in that case.
                int firstChildTop = lvPolitiqueRh != null && lvPolitiqueRh.getChildCount() != 0
                        ? lvPolitiqueRh.getChildAt(0).getTop() : 0;
                // swipe refresh only when the list is scrolled to its very top
                srlPolitiqueRh.setEnabled(firstVisibleItem == 0 && firstChildTop >= 0);
                // Any scroll event ends the refresh state, so later pages are appended.
                isAfterRefresh = false;
                // The last row is visible. This is also true when every row fits on the screen:
                // for example, with five rows all shown, 0 + 5 == 5, so page 1 is requested at
                // once.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (page != 0 && preLast != page) {
                        // Detaching the listener limits the list to one page request at a time;
                        // showPolitiqueRh attaches it again on both success and failure.
                        lvPolitiqueRh.setOnScrollListener(null);
                        presenter.getPolitiqueRh(page, objectToSearch);
                    }
                }
                break;
        }
    }
}
