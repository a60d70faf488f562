/*
 * Fragment that shows an employee's hobbies in a grid, fed by two callbacks it registers on
 * EventData. When the employee's hobby codes arrive, it stores them and asks the presenter for the
 * translated hobby list. showHobbies then keeps only the translated entries whose code is among
 * the stored codes and appends them to the list the adapter reads. When the edit dialog saves, the
 * updated-hobbies callback replaces that list outright. The edit button is visible only when the
 * displayed employee is the logged-in user, and it opens AllHobbiesDialogFragment with the current
 * list.
 */
package com.melvelia.advyteam.acc2assoc.profile.hobbies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Hobby;
import com.melvelia.advyteam.acc2assoc.profile.EmployeeData;
import com.melvelia.advyteam.acc2assoc.profile.hobbies.managehobbies.AllHobbiesDialogFragment;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe du fragment des loisirs sur le profil de l'employé
 */

public class ProfileHobbiesView extends Fragment implements ProfileHobbiesMvpView {

    private EventData eventData;
    private ProfileHobbiesPresenter presenter;

    private GridView gvHobbies;
    private FloatingActionButton fabEditHobbies;
    private TextView tvNoHobbies;

    private HobbiesAdapter adapter;
    /**
     * Shared with the adapter by reference: every update changes this list in place and then
     * notifies the adapter.
     */
    private List<Hobby> hobbiesList;
    /**
     * Hobby codes taken from the employee profile; it is null until the data-loaded callback runs,
     * and showHobbies reads it.
     */
    private List<String> selectedHobbiesList;

    public ProfileHobbiesView() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.profile_hobbies_fragment, container, false);

        eventData = EventData.getInstance();

        presenter = new ProfileHobbiesPresenter();
        presenter.attachView(this);

        gvHobbies = (GridView)rootView.findViewById(R.id.gv_hobbies);

        // Bouton pour editer la liste des hobbies(visible que par l'employé)
        fabEditHobbies = (FloatingActionButton)rootView.findViewById(R.id.fab_edit_hobbies);
        tvNoHobbies = (TextView)rootView.findViewById(R.id.tv_no_hobbies);
        tvNoHobbies.setVisibility(View.GONE);

        hobbiesList = new ArrayList<>();
        adapter = new HobbiesAdapter(getContext(), hobbiesList);

        gvHobbies.setAdapter(adapter);

        /**
         * Callback afin d'initialiser la liste des hobbies à partir de la liste des id des loisirs
         * recuperés depuis le profil de l'employé
         */
        eventData.setOnHobbiesDataLoaded(list -> {
            // A fresh list is built each time, so a null list from EventData leaves no codes and
            // no hobby is matched.
            selectedHobbiesList = new ArrayList<>();
            if (list != null){
                selectedHobbiesList.addAll(list);
            }
            presenter.getHobbiesTranslation();
        });

        /**
         * Callback qui mettre à jour la liste des hobbies si les loisirs ont été modifiés sur la
         * dialog
         */
        eventData.setOnHobbiesUpdated(hobbies -> {
            // Clearing and refilling keeps the same list object the adapter holds; a newly
            // assigned list would never reach the adapter.
            hobbiesList.clear();
            hobbiesList.addAll(hobbies);
            adapter.notifyDataSetChanged();
            if (hobbiesList.isEmpty()){
                tvNoHobbies.setVisibility(View.VISIBLE);
            } else{
                tvNoHobbies.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showHobbies(boolean success, List<Hobby> hobbies) {
        // On failure nothing here changes: the grid keeps its content and the edit button gets no
        // click listener.
        if (success) {
            for (int i = 0; i < hobbies.size(); i++) {
                // si la liste des loisirs contient l'id de la liste de traduction, on affiche
                Hobby currentHobby = hobbies.get(i);
                // Example: stored codes A and C against translations A, B and C add the A and C
                // entries; B is skipped.
                if (selectedHobbiesList.contains(currentHobby.getCode())) {
                    hobbiesList.add(currentHobby);
                }
            }
            adapter.notifyDataSetChanged();
            if (hobbiesList.isEmpty()){
                tvNoHobbies.setVisibility(View.VISIBLE);
            } else{
                tvNoHobbies.setVisibility(View.GONE);
            }
            // Le bouton pour modifier la liste des loisirs visible que par l'employé
            EmployeeData employeeData = EmployeeData.getInstance();
            String id = employeeData.getEmployee().getId();

            // Compares the displayed profile's employee id with the logged-in user's, so only the
            // profile's owner sees the edit button.
            if (id.equals(AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getId())) {
                fabEditHobbies.setVisibility(View.VISIBLE);
            } else{
                fabEditHobbies.setVisibility(View.GONE);
            }

            fabEditHobbies.setOnClickListener(v -> {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Any dialog already shown under the 'dialog' tag is removed in the same
                // transaction before the new one is added. The back stack entry lets Back dismiss
                // the dialog.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    transaction.remove(prev);
                }
                transaction.addToBackStack(null);

                // Create and show the dialog.
                AllHobbiesDialogFragment newFragment = AllHobbiesDialogFragment.newInstance();
                Bundle arguments = new Bundle();
                // The dialog gets the displayed list as its starting selection and reports saved
                // changes through the updated-hobbies callback above.
                arguments.putSerializable("selected_hobbies", (Serializable) hobbiesList);
                newFragment.setArguments(arguments);
                newFragment.show(transaction, "dialog");
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once detached, presenter callbacks that arrive late find a null view and skip this
        // fragment.
        presenter.detachView();
    }
}
