/*
 * ListView adapter over IdeaView's idea list that fills recycled rows through a view holder. Each
 * row shows the title, a downloaded cover or the default picture, the author's name, a relative
 * date, the translated category and the rating. Only rows whose author id matches the current
 * employee's id show a manage button, which opens a bottom sheet with the idea, its position and
 * the category list. Tapping a row opens the details screen with the idea, position and
 * translation map. The list and map are shared with the activity, so changes there show after
 * notifyDataSetChanged.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Category;
import com.melvelia.advyteam.acc2assoc.entities.Idea;
import com.melvelia.advyteam.acc2assoc.idea.ideadetails.IdeaDetailsView;
import com.melvelia.advyteam.acc2assoc.idea.manageidea.ManageIdeaBottomSheet;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class IdeationListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Idea> ideasList;
    private String employeeId;
    private Map<String, String> categoryTranslation;
    private List<Category> categoryList;

    /**
     * Keeps the list and map by reference. employeeId is read once here, so the data manager must
     * already hold a current user with an employee.
     */
    public IdeationListAdapter(Context context, List<Idea> ideasList, Map<String, String> categoryTranslation) {
        this.context = context;
        this.ideasList = ideasList;
        this.categoryTranslation = categoryTranslation;
        employeeId = AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getId();
    }

    @Override
    public int getCount() {
        return ideasList.size();
    }

    @Override
    public Object getItem(int i) {
        return ideasList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Idea idea = ideasList.get(position);
        IdeationViewHolder holder;
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            // Inflated without a parent; the view holder is stored in the tag so later calls can
            // skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_ideation, null);
            holder = new IdeationViewHolder();
            holder.tvIdeaTitle = convertView.findViewById(R.id.tv_idea_title);
            holder.ivIdeaCover = convertView.findViewById(R.id.iv_idea_cover);
            holder.tvPosterName = convertView.findViewById(R.id.tv_poster_name);
            holder.tvPostDate = convertView.findViewById(R.id.tv_post_date);
            holder.tvPostCategory = convertView.findViewById(R.id.tv_post_category);
            holder.rbIdeaRating = convertView.findViewById(R.id.rb_idea_rating);
            holder.ivManageIdea = convertView.findViewById(R.id.iv_manage_idea);
            convertView.setTag(holder);
        } else {
            holder = (IdeationViewHolder) convertView.getTag();
        }
        holder.tvIdeaTitle.setText(idea.getLabel());
        if (idea.getImage() != null){
            // The image field is appended to the base64 image endpoint URL.
            DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                    Api.GET_BASE_64_IMAGE + idea.getImage(),
                    holder.ivIdeaCover,
                    AppController.getInstance().getOptions());
        }else {
            // Reset explicitly because a recycled row may still show another idea's cover.
            holder.ivIdeaCover.setImageResource(R.drawable.default_ideation_picture);
        }
        if (idea.getAuthor() != null){
            holder.tvPosterName.setText(String.format("%s %s",
                    idea.getAuthor().getFirstName(),
                    idea.getAuthor().getLastName()));
        } else {
            // Blanked so a recycled row does not keep the previous author's name.
            holder.tvPosterName.setText("");
        }
        holder.tvPostDate.setText(Utils.getTimeAgo(idea.getCreationDate()));
        // Set only when the map has a value for the idea's category code; the map stays empty
        // until categories load.
        if (!categoryTranslation.isEmpty() && categoryTranslation.get(idea.getCategory()) != null) {
            holder.tvPostCategory.setText(categoryTranslation.get(idea.getCategory()));
        }
        // The cast drops the fraction, so 3.7 shows as 3 stars.
        holder.rbIdeaRating.setRating((int) idea.getRating());
        if (idea.getAuthor() != null) {
            // Compares the current employee's id with the author's id; the id fields themselves
            // are never null-checked.
            if (employeeId.equals(idea.getAuthor().getId())) {
                holder.ivManageIdea.setVisibility(View.VISIBLE);
                holder.ivManageIdea.setOnClickListener(view -> {
                    Bundle dialogueIdeationArgs = new Bundle();
                    dialogueIdeationArgs.putSerializable("idea", idea);
                    // The position is passed on so later EventData updates target the same index
                    // in ideasList.
                    dialogueIdeationArgs.putInt("position", position);
                    // Still null until setCategoryList has been called.
                    dialogueIdeationArgs.putSerializable("categories", (Serializable) categoryList);
                    ManageIdeaBottomSheet manageIdeaBottomSheet = new ManageIdeaBottomSheet();
                    manageIdeaBottomSheet.setArguments(dialogueIdeationArgs);
                    manageIdeaBottomSheet.show(((FragmentActivity) context).getSupportFragmentManager(), "Dialog");
                });
            } else {
                holder.ivManageIdea.setVisibility(View.GONE);
                // Cleared so a recycled row cannot open the manage sheet for an idea by someone
                // else.
                holder.ivManageIdea.setOnClickListener(null);
            }
        } else {
            holder.ivManageIdea.setVisibility(View.GONE);
            holder.ivManageIdea.setOnClickListener(null);
        }
        // Bound again on every call so the click captures the idea and position now shown.
        convertView.setOnClickListener(view -> {
            Intent ideaIntent = new Intent(context, IdeaDetailsView.class);
            ideaIntent.putExtra("idea", idea);
            ideaIntent.putExtra("position", position);
            // The map IdeaView creates is a HashMap, which is serializable.
            ideaIntent.putExtra("categories", (Serializable) categoryTranslation);
            context.startActivity(ideaIntent);
        });
        return convertView;
    }

    /**
     * Stored only to pass to the manage bottom sheet.
     */
    public void setCategoryList(List<Category> categories){
        this.categoryList = categories;
    }

    /**
     * Caches the row's child views in the row tag.
     */
    private static class IdeationViewHolder {
        private TextView tvIdeaTitle;
        private ImageView ivIdeaCover;
        private TextView tvPosterName;
        private TextView tvPostDate;
        private RatingBar rbIdeaRating;
        private TextView tvPostCategory;
        private ImageView ivManageIdea;
    }

}
