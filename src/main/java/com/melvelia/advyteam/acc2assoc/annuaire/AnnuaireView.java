/*
 * Shows the employee directory as a list that grows page by page and can be filtered by a search
 * query. onCreateView wires the adapter to employeeList, shows a spinner and asks
 * AnnuairePresenter for page 0. The presenter answers through showContacts, which drops the
 * signed-in employee, appends the rows and adds a scroll listener that requests the next page once
 * the last row is visible. Submitting or closing a search clears the list, page counter and scroll
 * listeners before asking for page 0 again.
 */
package com.melvelia.advyteam.acc2assoc.annuaire;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.ArrayList;
import java.util.List;

public class AnnuaireView extends Fragment implements AnnuaireMvpView {

    /**
     * page is the next page to request and grows only after a full page of 20; lastPage is the
     * page the latest response answered. For example, page 0 returning 20 rows gives lastPage 0
     * and page 1. Page 1 then returning 7 rows gives lastPage 1 with page still 1, so scrolling
     * stops asking.
     */
    private int lastPage, page;
    private RecyclerView lvAnnuaire;
    private ArrayList<Employee> employeeList;
    private AnnuaireContactArrayAdapter adapter;
    private SearchView searchView;
    /**
     * Read once when the fragment is constructed, so a current user must already be stored; its
     * registration number is how the signed-in employee is left out of the list.
     */
    Employee currentEmployee = AppController.getInstance().getDataManager().getCurrentUser().getEmployee();
    private MelveliaProgress progress;
    private AnnuairePresenter presenter;
    private String textSearch;
    static boolean loadmore = true;
    private ImageView closeButton;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.annuaire_view_fragment, container, false);

        // Needed for onCreateOptionsMenu to be called and add the search field.
        setHasOptionsMenu(true);
        presenter = new AnnuairePresenter();
        presenter.attachView(this);

        progress = MelveliaProgress.create(getContext())
                .setSize(75,75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setDimAmount(0.5f);

        // Initialisation des views
        lvAnnuaire = view.findViewById(R.id.rv_contact);
        employeeList = new ArrayList<Employee>();
        textSearch = "";
        // The activity is passed as the adapter's context because the call button casts it to
        // Activity to request a permission.
        adapter = new AnnuaireContactArrayAdapter(R.layout.annuaire_item_template, employeeList,getActivity());
        lvAnnuaire.setLayoutManager(new LinearLayoutManager(getActivity()));
        lvAnnuaire.setItemAnimator(new DefaultItemAnimator());
        lvAnnuaire.setAdapter(adapter);
        // No scroll listener exists until showContacts adds one after the first page arrives.
        lvAnnuaire.clearOnScrollListeners();
        page = 0;
        progress.show();
        presenter.getAnnuaire(page, textSearch);

        return view;
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showContacts(final boolean isDownloaded, List<Employee> contacts) {
        progress.dismiss();
        hideKeyboard();
        if (isDownloaded) {
            lastPage = page;
            // The size is tested before the signed-in employee is removed, so a full page of 20
            // that includes them still counts as full.
            if (contacts.size() == 20)
                page += 1;
            Employee currentEmployeeInPage = null;
            // Each received employee needs a non-null registration number. The matching one is
            // removed from the received list, so that list must accept removal.
            for (Employee employee : contacts){
                if (employee.getRegistrationNumber().equals(currentEmployee.getRegistrationNumber())){
                    currentEmployeeInPage = employee;
                }
            }
            if (currentEmployeeInPage != null)
               contacts.remove(currentEmployeeInPage);
            // Pages accumulate here; only a submitted or closed search clears the list.
            employeeList.addAll(contacts);

            adapter.notifyDataSetChanged();
            LinearLayoutManager layoutManager = (LinearLayoutManager) lvAnnuaire.getLayoutManager();

            // One listener is added per page received. When it fires a request it clears all
            // listeners, so scrolling while the request is pending cannot send it twice; the next
            // response adds a fresh one.
            lvAnnuaire.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    if (layoutManager.findLastVisibleItemPosition() == employeeList.size() - 1) {
                        // Page 0 means the first response held fewer than 20 rows, and equal pages
                        // mean the latest one did; either way nothing more is requested.
                        if (page == 0 || lastPage == page) {

                        } else {
                            presenter.getAnnuaire(page, textSearch);
                            lvAnnuaire.clearOnScrollListeners();
                        }


                    }


                }
            });

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search field is expanded as soon as the menu is built, with the hint, submit button
        // and left gravity set here.
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        menuItem.expandActionView();
        searchView.setQueryHint(getString(R.string.rechercher));
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.LEFT);
        searchView.setLayoutParams(layoutParams);
        // Finds the platform's search close button by its resource name.
        closeButton = searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));


        // clickCloseSearch runs once here to clear and collapse the field; with textSearch still
        // empty it triggers no reload.
        onMenuClick(menuItem, searchView);
        onQueryChanged(searchView);
        clickCloseSearch(searchView, menuItem);

        searchView.requestFocusFromTouch();

    }

    /**
     * Tapping the menu item opens the field and makes the close button reset the search; returning
     * false lets the item's default handling go on.
     */
    private void onMenuClick(MenuItem menuItem, SearchView searchView) {
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                searchView.setIconified(false);
                searchView.setQueryHint(getString(R.string.rechercher));
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(v -> clickCloseSearch(searchView, item));
                return false;
            }
        });
    }

    /**
     * Clears and collapses the search field, then reloads only if a search was active. Text, rows,
     * page and scroll listeners are reset before page 0 of the unfiltered list is requested, so
     * old rows and old paging do not mix with the new ones.
     */
    private void clickCloseSearch(SearchView searchView, MenuItem item) {
        searchView.setQuery("", false);
        searchView.clearFocus();
        item.collapseActionView();
        hideKeyboard();
        if (!"".equals(textSearch)) {
            textSearch = "";
            employeeList.clear();
            adapter.notifyDataSetChanged();
            page = 0;
            progress.show();
            lvAnnuaire.clearOnScrollListeners();
            presenter.getAnnuaire(page, textSearch);
        }
    }

    private void onQueryChanged(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query restarts from page 0 with an empty list and no scroll
                // listener; returning true tells the SearchView the submit was handled.
                textSearch = query;
                page = 0;
                employeeList.clear();
                adapter.notifyDataSetChanged();
                progress.show();
                lvAnnuaire.clearOnScrollListeners();
                presenter.getAnnuaire(page, textSearch);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing sends no request; emptying the text only shows the close button again.
                if (newText.length() == 0) {
                    closeButton.setVisibility(View.VISIBLE);

                }

                return true;
            }
        });
    }

    private void hideKeyboard() {
        // Does nothing while the searchView field is null; otherwise hides the keyboard for that
        // view's window.
        if (searchView != null) {
            InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }
}
