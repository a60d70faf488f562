/*
 * Activity that lists ideas nine per page, with filtering, pull-to-refresh and deletion, and that
 * can instead show a single idea when started with an "ideaId" extra. It owns ideasList and the
 * category translation map and passes both by reference to the adapter, so every change is made in
 * place and followed by notifyDataSetChanged. Requests go through IdeaPresenter, whose callbacks
 * land in showIdeas, showCategories, showOneIdea and deleteIdeResponse. Paging depends on page,
 * lastPage and the scroll listener: the listener is removed before each page request and attached
 * again in showIdeas. Listeners set on EventData let other screens edit the list by position.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import android.content.Context;
import android.content.Intent;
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
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.idea.ideafilter.FilterIdeasDialogFragment;
import com.melvelia.advyteam.acc2assoc.idea.manageidea.ManageIdeationView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaView extends AppCompatActivity implements IdeaMvpView, AbsListView.OnScrollListener {

    private IdeaPresenter presenter;
    private EventData eventData;
    private ListView lvIdeas;
    private IdeationListAdapter adapter;
    private SwipeRefreshLayout srlIdea;
    /**
     * page is the next page to request and only advances when a full page of 9 arrives; lastPage
     * is the page just loaded. If page 0 returns 9 ideas, lastPage becomes 0 and page 1. If page 1
     * then returns 4, both are 1 and onScroll stops asking.
     */
    private int lastPage, page;
    /**
     * One list instance, never reassigned, shared with the adapter; EventData positions index into
     * it.
     */
    private List<Idea> ideasList;
    /**
     * Category code to display value, shared with the adapter and filled when categories arrive.
     */
    private Map<String, String> categoriesTraslationMap;
    private FloatingActionButton fabAddIdea;
    private List<Category> categories;
    private TextView tvPasIdee, tvContenuNonDisponible1, tvContenuNonDisponible2;
    private MelveliaProgress progress;
    /**
     * Filter body posted with every page request; filter, refresh and the options menu all read
     * and rewrite this single object.
     */
    private JSONObject joFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idea_activity);
        eventData = EventData.getInstance();
        presenter = new IdeaPresenter();
        presenter.attachView(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Idéation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        lvIdeas = findViewById(R.id.lv_ideas);
        tvPasIdee = findViewById(R.id.tv_pas_idee);
        srlIdea = findViewById(R.id.srl_idea);
        fabAddIdea = findViewById(R.id.fab_add_idea);
        tvContenuNonDisponible1 = findViewById(R.id.contenu_introuvable1);
        tvContenuNonDisponible2 = findViewById(R.id.contenu_introuvable2);
        srlIdea.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        srlIdea.setRefreshing(false);
        ideasList = new ArrayList<>();
        categories = new ArrayList<>();
        categoriesTraslationMap = new HashMap<>();
        adapter = new IdeationListAdapter(this, ideasList, categoriesTraslationMap);
        lvIdeas.setAdapter(adapter);
        // Paging stays off until the first page has arrived.
        lvIdeas.setOnScrollListener(null);
        progress = MelveliaProgress.create(this)
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setDimAmount(0.5f);
        page = 0;
        joFilter = new JSONObject();
        try {
            // org.json removes a key when put is given null, so an unfiltered request posts an
            // empty object.
            joFilter.put("authorId", null);
            joFilter.put("categoryCode", null);
            joFilter.put("labelText", null);
            joFilter.put("notationCode", null);
        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }
        // Dismissed by whichever of showIdeas or showOneIdea runs.
        progress.show();
        if (null != getIntent() && getIntent().getExtras() != null && getIntent().getExtras().getString("ideaId") != null){
            // Single-idea mode: no page request is made here.
            presenter.getIdea(getIntent().getExtras().getString("ideaId"));
        }else {
            presenter.getIdeas(page, joFilter);
        }
        // Categories are fetched in both modes.
        presenter.getIdeasCategories();
        setUpRefresh();
        fabAddIdea.setOnClickListener(view -> {
            Intent manageIdeaIntent = new Intent(this, ManageIdeationView.class);
            // The list may still be empty if the categories response has not arrived yet.
            manageIdeaIntent.putExtra("categories", (Serializable) categories);
            startActivity(manageIdeaIntent);
        });

        eventData.setOnIdeaListUpdated((position, idea) -> {
            // -1 means a newly created idea, inserted at the top; any other value replaces the
            // idea at that index.
            if (position == -1){
                ideasList.add(0, idea);
            }else {
                ideasList.set(position, idea);
            }
            adapter.notifyDataSetChanged();
        });

        eventData.setOnIdeaCommentsUpdated((position, comment, action) -> {
            // Only "add" appends; any other action removes the comment.
            if ("add".equals(action)){
                ideasList.get(position).getComments().add(comment);
                adapter.notifyDataSetChanged();
            }else {
                ideasList.get(position).getComments().remove(comment);
                adapter.notifyDataSetChanged();
            }
        });

        eventData.setOnUpdateIdeaRating((position, rating) -> {
            ideasList.get(position).setRating(rating);
            adapter.notifyDataSetChanged();
        });

        eventData.setOnCurrentEmployeeRatingUpdate((position, rating) -> {
            // The loop runs over every rating of the idea and replaces each one whose id matches
            // the new rating's id.
            for (int i = 0 ; i < ideasList.get(position).getRatings().size() ; i ++){
                if (rating.getId().equals(ideasList.get(position).getRatings().get(i).getId())){
                    ideasList.get(position).getRatings().set(i, rating);
                }
            }
            adapter.notifyDataSetChanged();
        });

        eventData.setOnFilterIdea((label, category, notation, selectedEmployee) -> {
            try {
                // A null choice puts null, which removes that key, so the server receives no value
                // for it.
                if (selectedEmployee != null){
                    joFilter.put("authorId", selectedEmployee.getRegistrationNumber());
                }else {
                    joFilter.put("authorId", null);
                }
                if (category != null){
                    joFilter.put("categoryCode", category.getCode());
                }else {
                    joFilter.put("categoryCode", null);
                }
                if (notation != null){
                    joFilter.put("notationCode", notation.getCode());
                }else {
                    joFilter.put("notationCode", null);
                }
                joFilter.put("labelText", label);
                // Paging is reset and the list cleared before page 0 is requested with the new
                // filter.
                lastPage = 0;
                page = 0;
                lvIdeas.setOnScrollListener(null);
                ideasList.clear();
                adapter.notifyDataSetChanged();
                progress.show();
                presenter.getIdeas(page, joFilter);
            } catch (JSONException e) {
                Log.e(getString(R.string.json_error), e.getMessage(), e);
            }
        });
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showIdeas(boolean success, String content) {
        tvContenuNonDisponible1.setVisibility(View.GONE);
        tvContenuNonDisponible2.setVisibility(View.GONE);
        // The dialog may already be closed, for example after a page request made without showing
        // it.
        if (progress.isShowing()){
            progress.dismiss();
        }
        if (success) {
            Type listType = new TypeToken<List<Idea>>() {
            }.getType();
            List<Idea> ideas = new Gson().fromJson(content, listType);
            // An empty first page shows the "no idea" message. An empty later page takes the else
            // branch: lastPage is set to page, nothing is added and the listener is attached
            // again.
            if (page == 0 && ideas.isEmpty()){
                tvPasIdee.setVisibility(View.VISIBLE);
                lvIdeas.setVisibility(View.GONE);
            }else {
                tvPasIdee.setVisibility(View.GONE);
                lvIdeas.setVisibility(View.VISIBLE);
                lastPage = page;
                // A full page means more ideas may follow
                if (ideas.size() == 9) {
                    page += 1;
                }
                ideasList.addAll(ideas);
                adapter.notifyDataSetChanged();
                // Attached again only here, after a successful page.
                lvIdeas.setOnScrollListener(this);
            }
        } else {
            // On failure only a toast appears; the list is left as it was.
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showCategories(boolean success, List<Category> categoryList) {
        if (success){
            this.categories = categoryList;
            adapter.setCategoryList(categoryList);
            // Fills the shared translation map, overwriting codes already present, then redraws so
            // categories appear on rows already shown.
            for (int i = 0 ; i < categoryList.size() ; i ++){
                Category category = categoryList.get(i);
                categoriesTraslationMap.put(category.getCode(), category.getValue());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteIdeResponse(boolean isDeleted, Idea deleted) {
        if (isDeleted){
            Toast.makeText(this, "Idée supprimée avec succés", Toast.LENGTH_SHORT).show();
            // Removes the first element equal to the Idea the presenter handed back.
            ideasList.remove(deleted);
            adapter.notifyDataSetChanged();
            if (ideasList.isEmpty()){
                lvIdeas.setVisibility(View.GONE);
                tvPasIdee.setVisibility(View.VISIBLE);
            }else {
                lvIdeas.setVisibility(View.VISIBLE);
                tvPasIdee.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(view.getId() == R.id.lv_ideas){
            // Top of the first visible row in pixels; it is negative once that row has been partly
            // scrolled off.
            int topRowVerticalPosition = (lvIdeas == null || lvIdeas.getChildCount() == 0) ?
                    0 : lvIdeas.getChildAt(0).getTop();
            // Pull-to-refresh is enabled only when the list sits at its very top, so an upward
            // scroll is not taken for a refresh.
            srlIdea.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            // Load the next page once the end of the list is reached
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // page 0 at this point means the first page was not full; page equal to lastPage
                // means the last page was not full. Removing the listener stops repeated requests
                // while this one is pending.
                if (page != 0 && lastPage != page){
                    lvIdeas.setOnScrollListener(null);
                    progress.show();
                    presenter.getIdeas(page, joFilter);
                }
            }
        }
    }

    private void setUpRefresh() {
        // The swipe indicator is stopped at once and the progress dialog is shown instead. The
        // filter keys are removed so the reload is unfiltered, and paging restarts at page 0.
        srlIdea.setOnRefreshListener(() -> {
            tvContenuNonDisponible1.setVisibility(View.GONE);
            tvContenuNonDisponible2.setVisibility(View.GONE);
            srlIdea.setRefreshing(false);
            lastPage = 0;
            page = 0;
            lvIdeas.setOnScrollListener(null);
            try {
                joFilter.put("authorId", null);
                joFilter.put("categoryCode", null);
                joFilter.put("labelText", null);
                joFilter.put("notationCode", null);
            } catch (JSONException e) {
                Log.e(getString(R.string.json_error), e.getMessage(), e);
            }
            ideasList.clear();
            adapter.notifyDataSetChanged();
            progress.show();
            presenter.getIdeas(page, joFilter);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        MenuItem filter = menu.findItem(R.id.filter_ideas);
        filter.setOnMenuItemClickListener(menuItem -> {
            FilterIdeasDialogFragment filterDialog = new FilterIdeasDialogFragment();
            Bundle args = new Bundle();
            // The dialog receives the current filter as JSON text; keys that were set to null are
            // absent from it.
            args.putString("filter", joFilter.toString());
            filterDialog.setArguments(args);
            filterDialog.show(getSupportFragmentManager(), "filter");
            return true;
        });
        return true;
    }

    @Override
    public void showOneIdea(boolean success, Idea oneIdea) {
        // This path never attaches the scroll listener, so no more pages load until a refresh or
        // filter goes through showIdeas.
        progress.dismiss();
        if(success){
            tvContenuNonDisponible1.setVisibility(View.GONE);
            tvContenuNonDisponible2.setVisibility(View.GONE);
            lvIdeas.setVisibility(View.VISIBLE);
            ideasList.clear();
            ideasList.add(oneIdea);
            adapter.notifyDataSetChanged();
        }else {
            // On failure the list is emptied and both "content not found" texts are shown.
            tvContenuNonDisponible1.setVisibility(View.VISIBLE);
            tvContenuNonDisponible2.setVisibility(View.VISIBLE);
            ideasList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the presenter's view so responses that arrive late are ignored.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
