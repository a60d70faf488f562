package com.melvelia.advyteam.acc2assoc.profile.hobbies.managehobbies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Hobby;

import java.util.List;

/**
 * Classe de l'adapter de la liste de tous les loisirs disponibles
 */

public class AllHobbiesAdapter extends ArrayAdapter<Hobby> {

    /**
     * This is the dialog's list. Checking and unchecking edit it directly, and the dialog's save
     * reads it.
     */
    private List<Hobby> selectedHobbies;
    private Context context;

    AllHobbiesAdapter(Context context, List<Hobby> hobbies, List<Hobby> employeeSelectedHobbies) {
        super(context, 0, hobbies);
        this.context = context;
        selectedHobbies = employeeSelectedHobbies;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_hobby_item, parent, false);
        }

        Hobby currentHobby = getItem(position);

        TextView tvHobbyTitle = (TextView)convertView.findViewById(R.id.tv_hobby_title);
        CheckBox cbHobby = (CheckBox) convertView.findViewById(R.id.cb_hobby);
        ImageView ivHobbyIcon = (ImageView) convertView.findViewById(R.id.iv_hobby_icon);

        tvHobbyTitle.setText(currentHobby.getValue());

        // Récupérer l'id du drawable icon du loisir à partir du nom de fichier correspondant
        String iconName = currentHobby.getPicture()
                .replace("-", "_")
                .replace("fa fa_fw ", "")
                .replace(" fa_3x", "")
                .replace("fa fa_", "")
                .replace("icons8 icons8_", "");

        // This is the same name mapping as in HobbiesAdapter. 0 means no drawable has that name,
        // hence the placeholder.
        int resourceId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

        if (resourceId == 0) {
            ivHobbyIcon.setImageResource(R.drawable.placeholder);
        } else {
            ivHobbyIcon.setImageResource(resourceId);
        }

        viewClick(convertView, cbHobby);

        // The listener must be attached before checkSelectedHobbies sets the state. On a recycled
        // row, setChecked would otherwise fire the previous hobby's listener and add or remove the
        // wrong hobby. Once attached, that call only re-adds or re-removes this same hobby, which
        // changes nothing.
        addOrRemoveHobbyFromList(currentHobby, cbHobby);

        checkSelectedHobbies(currentHobby, cbHobby);

        return convertView;
    }

    /**
     * methode qui permet de verifier si le loisir existe dans la liste des loisirs selectionnés
     * @param currentHobby
     * @param cbHobby
     */
    private void checkSelectedHobbies(Hobby currentHobby, CheckBox cbHobby) {
        // Matching relies on Hobby.equals, since the selected hobbies come from the bundle and the
        // listed ones from the server.
        if (selectedHobbies.contains(currentHobby)) {
            cbHobby.setChecked(true);

        } else {
            cbHobby.setChecked(false);
        }
    }

    /**
     * methode qui permet d'ajouter ou bien supprimer un loisir d'une liste de loisirs selectionnés
     * @param currentHobby
     * @param cbHobby
     */
    private void addOrRemoveHobbyFromList(Hobby currentHobby, CheckBox cbHobby) {
        cbHobby.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                // The guard keeps a hobby from being added twice.
                if (!selectedHobbies.contains(currentHobby)){
                    selectedHobbies.add(currentHobby);
                }
            } else {
                selectedHobbies.remove(currentHobby);
            }
        });
    }

    /**
     * methode qui permet de cocher ou décocher le loisir que nous venons de le selectionner
     * @param view
     * @param cbHobby
     */
    private void viewClick(View view, CheckBox cbHobby) {
        // A tap anywhere on the cell toggles the checkbox, and that fires the list listener.
        view.setOnClickListener(v -> {
            if (cbHobby.isChecked()){
                cbHobby.setChecked(false);
            } else {
                cbHobby.setChecked(true);
            }
        });
    }

    /**
     * methode qui permet de recuperer la liste des loisirs selectionnés
     * @return
     */
    List<Hobby> getSelectedHobbies() {
        // Returns the live list, not a copy.
        return selectedHobbies;
    }
}
