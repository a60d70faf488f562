/*
 * Binds a list of comment Content items to ListView rows, reusing each row's child views through a
 * holder stored in the row's tag. Each row shows the author's full name, the comment body, a date
 * text derived from the comment date and a profile picture. Tapping the name or the picture opens
 * the author's profile screen. A manage icon appears when the comment belongs to the current user,
 * or when that user is a timeline admin and fromWhere is not "News". Tapping the icon opens a
 * dialog fragment that receives the whole list and the row position.
 */
package com.melvelia.advyteam.acc2assoc.utils.popuputils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Content;
import com.melvelia.advyteam.acc2assoc.profile.header.ProfileView;
import com.melvelia.advyteam.acc2assoc.timeline.DialogManageCommentFragment;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class CommentorsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the owner adds to or removes from this same list in place
     * and then calls notifyDataSetChanged.
     */
    private List<Content> contentList;
    private Context context;
    private String fromWhere;
    /**
     * Read once in the constructor, so a later change of user or admin flag is not reflected in
     * rows already bound by this adapter.
     */
    private String currentUserRegistrationNumber;
    private boolean isTimelineAdmin;

    public CommentorsAdapter(Context c, List<Content> commentList, String fromWhere) {
        this.context = c;
        this.contentList = commentList;
        this.fromWhere = fromWhere;
        this.currentUserRegistrationNumber = AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getRegistrationNumber();
        isTimelineAdmin = AppController.getInstance().getDataManager().getIsTimelineAdmin();
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public Object getItem(int i) {
        return contentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a row's id changes whenever items are inserted or
        // removed before it.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The inflater is fetched lazily from the constructor's context on the first bind and then
        // reused for every row.
        if (inflater == null) {
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        final CommentorViewHolder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // children are looked up once. Recycled rows take the same holder back from their tag,
        // which skips repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comments_list_item, null);
            holder = new CommentorViewHolder();
            holder.name = convertView.findViewById(R.id.namePerson);
            holder.comment = convertView.findViewById(R.id.commentPerson);
            holder.date = convertView.findViewById(R.id.dateComment);
            holder.image = convertView.findViewById(R.id.imagePerson);
            holder.ivManageComment = convertView.findViewById(R.id.iv_manage_comment);
            convertView.setTag(holder);
        }else {
            holder = (CommentorViewHolder) convertView.getTag();
        }
        final Content content = contentList.get(position);
        // Both parts are trimmed before being joined with one space, e.g. " Ana " and "Lopez "
        // give "Ana Lopez".
        holder.name.setText(content.getEmployee().getFirstName().trim()+" " + content.getEmployee().getLastName().trim());
        holder.comment.setText(content.getBody());
        holder.date.setText(Utils.getDifferenceBetweenDate(content.getDate()));
        // The picture address is the image endpoint with the employee's profile picture value
        // appended directly after it.
        DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE_RH +
                content.getEmployee().getProfilePicture(), holder.image, AppController.getInstance().getOptions());
        // Listeners are set on every bind, not only at inflation, because a recycled row must open
        // the profile of the comment it now shows.
        holder.name.setOnClickListener(view -> {
            Intent intent = new Intent(context, ProfileView.class);
            intent.putExtra("id_employee", content.getEmployee().getId());
            context.startActivity(intent);
        });
        holder.image.setOnClickListener(view -> {
            Intent intent = new Intent(context, ProfileView.class);
            intent.putExtra("id_employee", content.getEmployee().getId());
            context.startActivity(intent);
        });

        // equals is called on the current user's number, so a comment with a null registration
        // number just yields false.
        boolean isCurrentUser = currentUserRegistrationNumber.equals(content.getRegistrationNumber());
        // Example: an admin viewing someone else's comment from "Timeline" gets the icon, but the
        // same admin from "News" does not. The comment's author gets it whatever fromWhere is.
        if(isCurrentUser || (isTimelineAdmin && !"News".equals(fromWhere))) {
            holder.ivManageComment.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                // The full list and the index are sent rather than the single item. The list is
                // cast to Serializable, so the concrete list passed to the constructor has to
                // implement it.
                bundle.putSerializable("commentitem", (Serializable) contentList);
                bundle.putInt("position", position);
                bundle.putBoolean("isCurrentUser", isCurrentUser);
                DialogManageCommentFragment dialogFragment = new DialogManageCommentFragment();
                dialogFragment.setArguments(bundle);
                FragmentActivity activity = (FragmentActivity) context;
                if (activity == null) {
                    dialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "Dialog");
                } else {
                    dialogFragment.show(activity.getSupportFragmentManager(), "Dialog");
                }
            });
            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's state.
            holder.ivManageComment.setVisibility(View.VISIBLE);
        }else {
            holder.ivManageComment.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that rebinding a recycled row needs no view lookups.
     */
    private static class CommentorViewHolder {
        private TextView name;
        private TextView date;
        private ExpandableTextView comment;
        private ImageView image;
        private AppCompatImageView ivManageComment;
    }
}
