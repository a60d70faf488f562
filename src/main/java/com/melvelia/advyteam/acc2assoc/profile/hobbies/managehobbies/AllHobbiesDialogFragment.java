/*
 * Dialog that lets the employee tick hobbies from the full catalogue and save the choice to the
 * profile. It takes the current selection from its arguments, keeps a copy in originalHobbies, and
 * hands the selection list to AllHobbiesAdapter, which adds or removes entries as boxes are
 * ticked. Saving writes the selected codes into the shared employee object and sends it through
 * the presenter. Success refreshes the copy and forwards it to EventData's updated-hobbies
 * callback, while a failed save or a cancel restores the selection from the copy.
 */
package com.melvelia.advyteam.acc2assoc.profile.hobbies.managehobbies;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Hobby;
import com.melvelia.advyteam.acc2assoc.profile.EmployeeData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe Dialog qui liste et permet de selectionner les loisirs de l'employé
 */

public class AllHobbiesDialogFragment extends DialogFragment implements AllHobbiesMvpView {

    private AllHobbiesPresenter presenter;
    private EmployeeData employeeData;
    private EventData eventData;

    private AllHobbiesAdapter adapter;
    private List<Hobby> hobbiesList;
    /**
     * This is the same list object the adapter edits, so it must be assigned before the adapter is
     * built.
     */
    private List<Hobby> selectedHobbies;
    /**
     * Copy of the last saved selection, used to undo edits when the dialog is cancelled or a save
     * fails.
     */
    private List<Hobby> originalHobbies;

    private MelveliaProgress progress;
    private ImageView ivSaveHobbies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_hobbies_fragment, container, false);

        presenter = new AllHobbiesPresenter();
        presenter.attachView(this);

        employeeData = EmployeeData.getInstance();
        eventData = EventData.getInstance();

        progress = MelveliaProgress.create(getContext())
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(false);

        GridView gvAllHobbies = (GridView)view.findViewById(R.id.gv_all_hobbies);
        ivSaveHobbies = (ImageView)view.findViewById(R.id.iv_save_hobbies);

        hobbiesList = new ArrayList<>();
        selectedHobbies = new ArrayList<>();
        originalHobbies = new ArrayList<>();

        // Must run before the adapter is created: it replaces selectedHobbies with the list from
        // the arguments, and the adapter keeps whichever list it receives.
        getEmployeeSelectedHobbies();
        presenter.getAllHobbies();

        adapter = new AllHobbiesAdapter(getContext(), hobbiesList, selectedHobbies);
        gvAllHobbies.setAdapter(adapter);
        gvAllHobbies.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        updateEmployeeSelectedHobbies();

        return view;
    }

    public static AllHobbiesDialogFragment newInstance() {
        return new AllHobbiesDialogFragment();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Restoring in place keeps the adapter's list reference valid, and the ticks made before
        // cancelling are dropped.
        selectedHobbies.clear();
        selectedHobbies.addAll(originalHobbies);
    }

    /**
     * methode qui permet de mettre à jour la liste des loisirs dans la base de donneés lors du
     * clique sur le bouton save(créer un objet json à partir de l'objet Employee et ensuite le
     * poster dans la base de données)
     */
    private void updateEmployeeSelectedHobbies() {
        ivSaveHobbies.setOnClickListener(v -> {
            // The button stays disabled while the request runs, so repeated taps cannot send
            // several saves; onHobbiesUpdated enables it again only after a failure.
            ivSaveHobbies.setEnabled(false);
            List<String> selectedHobbiesId = new ArrayList<>();
            for (int i = 0; i < selectedHobbies.size(); i++) {
                selectedHobbiesId.add(selectedHobbies.get(i).getCode());
            }
            employeeData.getEmployee().setHobbies(selectedHobbiesId);

            JSONObject jsonObject;
            try {
                Gson gson = new Gson();
                // Gson serialises the whole employee, now carrying the new codes, and JSONObject
                // parses the result again to form the Volley request body.
                jsonObject = new JSONObject(gson.toJson(employeeData.getEmployee()));
                progress.show();
                presenter.saveEmployee(jsonObject);
            } catch (JSONException e) {
                Log.e(getString(R.string.json_error), e.getMessage(), e);
            }
        });
    }

    /**
     * Methode qui permet de récupérer la liste des loisirs de l'employé à partir du bundle
     */
    private void getEmployeeSelectedHobbies() {
        if (getArguments() != null){
            // Without arguments, the empty list created in onCreateView stays in use and the copy
            // stays empty.
            selectedHobbies = (List<Hobby>)getArguments().getSerializable("selected_hobbies");
            originalHobbies.clear();
            originalHobbies.addAll(selectedHobbies);
        }
    }


    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void onHobbiesUpdated(boolean success, JSONObject response) {
        progress.dismiss();
        if (success){
            originalHobbies.clear();
            originalHobbies.addAll(selectedHobbies);
            // Passes originalHobbies, a list separate from the profile fragment's own list, which
            // that callback clears and refills.
            eventData.getOnHobbiesUpdated().updateHobbies(originalHobbies);
            Toast.makeText(getContext(), getString(R.string.profile_modifie_avec_succes), Toast.LENGTH_SHORT).show();
            dismiss();
        } else {
            Toast.makeText(getContext(), getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
            // Rolls the selection back in place, refreshes the checkboxes, and resets the
            // employee's codes so the shared employee object matches the last saved selection.
            selectedHobbies.clear();
            selectedHobbies.addAll(originalHobbies);
            adapter.notifyDataSetChanged();
            List<String> originalHobbiesId = new ArrayList<>();
            for (int i = 0; i < originalHobbies.size(); i++) {
                originalHobbiesId.add(originalHobbies.get(i).getCode());
            }
            employeeData.getEmployee().setHobbies(originalHobbiesId);
            // permettre une nouvelle tentative d'enregistrement
            ivSaveHobbies.setEnabled(true);
        }
    }

    @Override
    public void getAllHobbies(List<Hobby> hobbies) {
        // Refilling in place keeps the list the adapter was built with.
        hobbiesList.clear();
        hobbiesList.addAll(hobbies);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }
}
