/*
 * Binds each Album to a grid cell made of a square image view, sized from the base class's size
 * value, with the album name beneath and the cover loaded by Glide. The first inflation of a cell
 * stores a ViewHolder in its tag, so recycled cells reuse the looked-up child views.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class CustomAlbumSelectAdapter extends CustomGenericAdapter<Album> {

    /**
     * Kept as the cell's tag; getView reads it back with getTag when a view is recycled.
     */
    private static class ViewHolder {
        ImageView imageView;
        ExpandableTextView textView;
    }

    public CustomAlbumSelectAdapter(Context context, ArrayList<Album> albums) {
        super(context, albums);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomAlbumSelectAdapter.ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.grid_view_item_album_select, null);
            viewHolder = new CustomAlbumSelectAdapter.ViewHolder();
            viewHolder.imageView = view.findViewById(R.id.image_view_album_image);
            viewHolder.textView = view.findViewById(R.id.text_view_album_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CustomAlbumSelectAdapter.ViewHolder) view.getTag();
        }
        // Set on every bind, recycled or new, so each cell stays a size-by-size square.
        viewHolder.imageView.getLayoutParams().width = size;
        viewHolder.imageView.getLayoutParams().height = size;
        viewHolder.textView.setText(items.get(position).name);
        Glide.with(context).
                load(items.get(position).cover).
                into(viewHolder.imageView);

        return view;
    }
}
