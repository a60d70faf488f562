/*
 * Binds each Image to a square grid cell, loading its path with Glide and marking selected images.
 * A selected image gets a half-transparent overlay plus a done icon: on API 23 and later the icon
 * is the cell's foreground drawable, on older versions a separate image view is made visible. New
 * cells get their ViewHolder from setUpViewHolder, and recycled cells read it back from their tag.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class CustomImageSelectAdapter extends CustomGenericAdapter<Image> {

    private static class ViewHolder {
        ImageView imageView;
        View view;
        ImageView doneIv;
    }

    public CustomImageSelectAdapter(Context context, ArrayList<Image> images) {
        super(context, images);
    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomImageSelectAdapter.ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.grid_view_item_image_select, null);
            viewHolder = setUpViewHolder(view);
        } else {
            viewHolder = (CustomImageSelectAdapter.ViewHolder) view.getTag();
        }

        setSizes(viewHolder);

        // Both branches set the overlay alpha and icon state explicitly, because a recycled cell
        // may still show the previous item's selection.
        if (items.get(position).isSelected) {
            viewHolder.view.setAlpha(0.5f);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(ContextCompat.getDrawable(context, R.drawable.ic_done_white));
            } else {
                viewHolder.doneIv.setVisibility(View.VISIBLE);
            }
        } else {
            // Alpha 0 hides the overlay completely for unselected images.
            viewHolder.view.setAlpha(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(null);
            } else {
                viewHolder.doneIv.setVisibility(View.GONE);
            }
        }
        Glide.with(context).
                load(items.get(position).path).
                into(viewHolder.imageView);

        return view;
    }

    /**
     * The overlay is sized with the image so its tint covers the whole square.
     */
    private void setSizes(CustomImageSelectAdapter.ViewHolder viewHolder) {
        viewHolder.imageView.getLayoutParams().width = size;
        viewHolder.imageView.getLayoutParams().height = size;
        viewHolder.view.getLayoutParams().width = size;
        viewHolder.view.getLayoutParams().height = size;
    }

    @NonNull
    private CustomImageSelectAdapter.ViewHolder setUpViewHolder(View view) {
        CustomImageSelectAdapter.ViewHolder viewHolder;
        viewHolder = new CustomImageSelectAdapter.ViewHolder();
        viewHolder.imageView = view.findViewById(R.id.image_view_image_select);
        viewHolder.view = view.findViewById(R.id.view_alpha);
        viewHolder.doneIv = view.findViewById(R.id.done_iv);
        // The tag must be set here, since getView reads recycled holders back with getTag.
        view.setTag(viewHolder);
        return viewHolder;
    }
}
