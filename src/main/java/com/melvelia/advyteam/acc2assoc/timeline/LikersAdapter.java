/*
 * List adapter that shows each Like as a row with the liker's name, a relative like date and a
 * profile picture, and opens that employee's ProfileView when the name or picture is tapped.
 * getView looks up the row's views into fields, then setItemAttributes and goToCollaboratorProfile
 * read those fields, so both must run after the lookups in the same call.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Like;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.util.List;

public class LikersAdapter extends BaseAdapter
{
    private Context context;
    private List<Like> likeEntities;
    private LayoutInflater inflater;
    /**
     * Row views are held in fields, not locals; they point at the row bound most recently and are
     * reassigned on every getView call.
     */
    private ExpandableTextView name;
    private CircularImageView image;
    private ExpandableTextView likeDate;

    public LikersAdapter(Context context, List<Like> likeEntities)
    {
        this.context = context;
        this.likeEntities = likeEntities;
    }

    @Override
    public int getCount()
    {
        return likeEntities.size();
    }

    @Override
    public Object getItem(int location)
    {
        return likeEntities.get(location);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids follow positions when the list changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // The inflater is fetched from the context on the first call and reused for every later
        // row.
        if (inflater == null)
        {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A recycled row is reused as it is; only a null convertView is inflated, with a null
        // root.
        if (view == null)
        {
            view = inflater.inflate(R.layout.likers_list_item, null);
        }
        // the set of views
        name = view.findViewById(R.id.namePerson);
        image = view.findViewById(R.id.imagePerson);
        likeDate = view.findViewById(R.id.like_date);
        Like likeBean = likeEntities.get(i);

        setItemAttributes(likeBean);
        // Listeners are set on every bind, so a recycled row opens the profile of the liker now
        // shown, not the one shown before.
        goToCollaboratorProfile(likeBean.getEmployee().getId());

        return view;
    }

    /**
     * Handle click on name and  image of the collaborator
     */
    private void goToCollaboratorProfile(String id)
    {
        name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(context, ProfileView.class);
                i.putExtra("id_employee", id);
                context.startActivity(i);
            }
        });
        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(context, ProfileView.class);
                i.putExtra("id_employee", id);
                context.startActivity(i);
            }
        });
    }

    /**
     * Liker item attributes
     */
    private void setItemAttributes(Like likeBean)
    {
        // Each name part is trimmed before joining, e.g. " X " and "Y " give "X Y".
        name.setText(likeBean.getEmployee().getFirstName().trim() + " " + likeBean.getEmployee().getLastName().trim());
        likeDate.setText(Utils.getDifferenceBetweenDate(likeBean.getDate()));
        //Download the profile picture and set it to view
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                Api.GET_BASE_64_IMAGE_RH + likeBean.getEmployee().getProfilePicture(),
                image,
                AppController.getInstance().getOptions());
    }
}
