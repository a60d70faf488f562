/*
 * Builds an alert dialog that filters ideas by label text, category, notation and author,
 * prefilled from a JSON filter passed in the arguments. onCreateDialog attaches a
 * FilterIdeasPresenter, puts a hint entry at position 0 of each spinner list and asks the
 * presenter to load the three lists. The presenter's callbacks append the loaded items and
 * reselect the entry that matches the stored filter. On search, the chosen values go to the filter
 * callback held by EventData, and the dialog closes.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideafilter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.CrEntity;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CrSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterIdeasDialogFragment extends DialogFragment implements FilterIdeasMvpView {

    private EventData eventData;

    private EditText etLibelle;
    private Spinner spCategory, spNotation, spAuthor;
    private Button btnSearch, btnCancel;

    /**
     * Values read from the incoming filter, kept so the show callbacks can reselect the matching
     * spinner entries once their lists arrive.
     */
    private String libellee, categoryCode, notationCode, authorReistrationNumber;

    /**
     * These lists back the spinner adapters directly, so index i in a list is spinner position i,
     * and index 0 holds the hint.
     */
    private List<CrEntity> categoryList, notationList;
    private List<Employee> authorList;
    private CrSpinnerAdapter categoryAdapter, notationAdapter;
    private EmployeesSpinnerAdapter authorAdapter;

    private JSONObject joFilter = new JSONObject();

    private FilterIdeasPresenter presenter;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.filter_idea_dialog_fragment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        presenter = new FilterIdeasPresenter();
        presenter.attachView(this);
        eventData = EventData.getInstance();

        // View lookup, list setup and the listeners all run only when the arguments carry a
        // "filter" string; otherwise the returned dialog holds only the inflated layout.
        if (getArguments() != null && getArguments().getString("filter") != null) {
            try {
                joFilter = new JSONObject(getArguments().getString("filter"));
            } catch (JSONException e) {
                // On a parse failure joFilter keeps its initial empty object, so the optString
                // reads below yield empty strings.
                Log.e(getString(R.string.json_error), e.getMessage(), e);
            }
            // optString returns an empty string for a missing key, so these fields hold "" rather
            // than null when the filter leaves a key out.
            libellee = joFilter.optString("labelText");
            categoryCode = joFilter.optString("categoryCode");
            notationCode = joFilter.optString("notationCode");
            authorReistrationNumber = joFilter.optString("authorId");

            etLibelle = (EditText) view.findViewById(R.id.et_libelle);
            spCategory = (Spinner) view.findViewById(R.id.sp_category);
            spNotation = (Spinner) view.findViewById(R.id.sp_notation);
            spAuthor = (Spinner) view.findViewById(R.id.sp_author);
            btnSearch = (Button) view.findViewById(R.id.btn_search_idea);
            btnCancel = (Button) view.findViewById(R.id.btn_cancel_search);

            etLibelle.setText(libellee);
            etLibelle.setSelection(libellee.length());

            categoryList = new ArrayList<>();
            notationList = new ArrayList<>();
            authorList = new ArrayList<>();

            categoryList.add(new CrEntity(getString(R.string.selectionnez_une_categorie)));
            notationList.add(new CrEntity(getString(R.string.selectionnez_une_note)));

            authorList.add(new Employee(getString(R.string.selectionnez_un_auteur), ""));

            // Passing true keeps the hint rows selectable, so the user can move a spinner back to
            // its hint.
            categoryAdapter = new CrSpinnerAdapter(getContext(), categoryList, true);
            notationAdapter = new CrSpinnerAdapter(getContext(), notationList, true);
            authorAdapter = new EmployeesSpinnerAdapter(getContext(), authorList, true);

            spCategory.setAdapter(categoryAdapter);
            spNotation.setAdapter(notationAdapter);
            spAuthor.setAdapter(authorAdapter);

            // The three requests run independently and their callbacks may arrive in any order;
            // each callback touches only its own list and spinner.
            presenter.getCrCategory();
            presenter.getCrNotation();

            presenter.getAuthors();

            btnSearch.setOnClickListener(view1 -> {
                // A field left empty or on its hint at position 0 is passed as null; choosing the
                // second real category, at position 2, passes categoryList.get(2).
                String label = etLibelle.getText().toString().length() != 0 ? etLibelle.getText().toString() : null;
                CrEntity category = spCategory.getSelectedItemPosition() != 0 ? categoryList.get(spCategory.getSelectedItemPosition()) : null;
                CrEntity notation = spNotation.getSelectedItemPosition() != 0 ? notationList.get(spNotation.getSelectedItemPosition()) : null;
                Employee employee = spAuthor.getSelectedItemPosition() != 0 ? authorList.get(spAuthor.getSelectedItemPosition()) : null;
                eventData.getOnFilterIdea().filterIdea(label, category, notation, employee);
                dismiss();
            });
            btnCancel.setOnClickListener(view1 -> {
                dismiss();
            });
        }
        return builder.create();
    }

    @Override
    public void showCategories(boolean isSucceed, List<CrEntity> categories) {
        // On failure the list keeps only its hint and nothing is reselected.
        if (isSucceed) {
            categoryList.addAll(categories);
            categoryAdapter.notifyDataSetChanged();

            if (categoryCode != null) {
                // The loop does not stop at a match, so if several entries share the code, the
                // last one ends up selected.
                for (int i = 0; i < categoryList.size(); i++) {
                    if (categoryCode.equals(categoryList.get(i).getCode())) {
                        spCategory.setSelection(i);
                    }
                }
            }
        }
    }

    @Override
    public void showNotations(boolean isSucceed, List<CrEntity> notations) {
        if (isSucceed) {
            notationList.addAll(notations);
            notationAdapter.notifyDataSetChanged();
            if (notationCode != null) {
                for (int i = 0; i < notationList.size(); i++) {
                    if (notationCode.equals(notationList.get(i).getCode())) {
                        spNotation.setSelection(i);
                    }
                }
            }
        }
    }

    @Override
    public void showAuthors(boolean isSucceed, List<Employee> authors) {
        if (isSucceed) {
            authorList.addAll(authors);
            authorAdapter.notifyDataSetChanged();
            if (authorReistrationNumber != null) {
                for (int i = 0; i < authorList.size(); i++) {
                    // Authors are matched on registration number, which is the value read from the
                    // filter's authorId key.
                    if (authorReistrationNumber.equals(authorList.get(i).getRegistrationNumber())) {
                        spAuthor.setSelection(i);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Once detached, network callbacks that arrive late skip this fragment instead of touching
        // views that are gone.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

}
