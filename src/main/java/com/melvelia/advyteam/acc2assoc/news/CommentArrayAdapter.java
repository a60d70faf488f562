/*
 * List adapter that fills comment rows from the list_element layout using the view-holder pattern.
 * getView either inflates a fresh row and builds its holder, or takes the holder from a recycled
 * row's tag. In both cases it stores that holder in a shared field, and setTexts then writes the
 * comment's author, text, date and picture into it. The holder field therefore always refers to
 * the row currently being bound.
 */
package com.melvelia.advyteam.acc2assoc.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Comment;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.melvelia.advyteam.acc2assoc.utils.ecpagerview.ECCardContentListItemAdapter;

import java.util.List;

public class CommentArrayAdapter extends ECCardContentListItemAdapter {

    /**
     * Holder of the row being bound right now; getView must set it before setTexts reads it.
     */
    private ViewHolder viewHolder;

    CommentArrayAdapter(@NonNull Context context, @NonNull List<Comment> objects) {
        super(context, R.layout.list_element, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A new row gets a new holder attached as its tag. A recycled row gets its holder back
        // from that tag, so findViewById runs only once per row.
        if (null == convertView) {
            convertView = inflateView();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Comment comment = getItem(position);
        // A null item leaves a recycled row showing the texts it last had.
        if (null != comment) {
            setTexts(comment);
        }

        return convertView;
    }

    @SuppressLint("SetTextI18n")
    private void setTexts(Comment comment) {
        // The author's name is followed by a colon so it reads as a speaker label before the
        // comment text.
        viewHolder.line1.setText(comment.getCommentPersonName() + ":");
        viewHolder.line2.setText(comment.getCommentText());
        viewHolder.date.setText(comment.getCommentDate());
        viewHolder.icon.setImageResource(comment.getCommentPersonPictureRes());
    }

    @NonNull
    private View inflateView() {
        View convertView;LayoutInflater vi = LayoutInflater.from(getContext());
        // The row is inflated without a parent and returned to the list, which attaches it.
        convertView = vi.inflate(R.layout.list_element, null);

        viewHolder = new ViewHolder();
        viewHolder.date = (ExpandableTextView) convertView.findViewById(R.id.firstLineDate);
        viewHolder.line1 = (ExpandableTextView) convertView.findViewById(R.id.firstLine);
        viewHolder.line2 = (ExpandableTextView) convertView.findViewById(R.id.secondLine);
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);

        // Storing the holder as the tag lets later getView calls reuse it for this recycled row.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private static class ViewHolder {
        ExpandableTextView line1;
        ExpandableTextView line2;
        ImageView icon;
        ExpandableTextView date;
    }
}
