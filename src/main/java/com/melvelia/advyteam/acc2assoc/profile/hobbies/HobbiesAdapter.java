/*
 * Feeds a grid of hobbies in which each cell shows an icon drawable, looked up from a name derived
 * from the hobby's picture string, and the hobby's display value. The adapter reads the caller's
 * list directly, so a caller that changes that list must then call notifyDataSetChanged.
 */
package com.melvelia.advyteam.acc2assoc.profile.hobbies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Hobby;

import java.util.List;

/**
 * Adapter pour la liste des loisirs sur le fragment du profil de l'employé
 */

public class HobbiesAdapter extends BaseAdapter {
    private List<Hobby> hobbiesList;
    private LayoutInflater inflater;
    private Context context;

    public HobbiesAdapter(Context context, List<Hobby> hobbiesList) {
        this.context = context;
        this.hobbiesList = hobbiesList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return hobbiesList.size();
    }

    @Override
    public Hobby getItem(int position) {
        return hobbiesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list is reordered.
        return position;
    }

    private static class HobbyViewHolder {
        private ImageView ivHobbyIcon;
        private TextView tvHobbyName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HobbyViewHolder holder;
        // Rebuilds the inflater from the context's system service only when the one set in the
        // constructor is missing.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {

            // Appelle du fichier xml pour le layout de l'item du hobby
            convertView = inflater.inflate(R.layout.hobby_item, null);

            holder = new HobbyViewHolder();

            holder.ivHobbyIcon = (ImageView) convertView.findViewById(R.id.iv_hobby_icon);
            holder.tvHobbyName = (TextView) convertView.findViewById(R.id.tv_hobby_name);

            // Storing the holder on the row lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (HobbyViewHolder) convertView.getTag();
        }

        Hobby currentHobby = getItem(position);

        // Récupérer l'id du drawable icon du loisir à partir du nom de fichier correspondant
        String iconName = currentHobby.getPicture()
                .replace("-", "_")
                .replace("fa fa_fw ", "")
                .replace(" fa_3x", "")
                .replace("fa fa_", "")
                .replace("icons8 icons8_", "");

        // The picture string becomes a drawable name. For 'fa fa-music fa-3x', hyphens become
        // underscores ('fa fa_music fa_3x'), ' fa_3x' is dropped and 'fa fa_' is stripped, giving
        // 'music'. 'fa fa_fw ' is removed before 'fa fa_' so that it is not cut in half.
        int resourceId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

        // getIdentifier returns 0 when no drawable has that name, so unknown icons fall back to
        // the placeholder.
        if (resourceId == 0) {
            holder.ivHobbyIcon.setImageResource(R.drawable.placeholder);
        } else {
            holder.ivHobbyIcon.setImageResource(resourceId);
        }

        holder.tvHobbyName.setText(currentHobby.getValue());
        return convertView;
    }
}
