/*
 * Feeds a list of CrEntity items to a spinner and shows each item's value. The item at position 0
 * serves as a hint: it is drawn in gray and is disabled unless isHintSelectable is true.
 */
package com.melvelia.advyteam.acc2assoc.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.CrEntity;

import java.util.List;

public class CrSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<CrEntity> list;
    /**
     * When false, position 0 cannot be picked.
     */
    private boolean isHintSelectable;
    private LayoutInflater layoutInflater;


    public CrSpinnerAdapter(Context ctx, List<CrEntity> list, boolean isHintSelectable) {
        this.context = ctx;
        this.list = list;
        this.isHintSelectable = isHintSelectable;
        layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // An empty list yields zero rows.
        return list.size();
    }

    @Override
    public CrEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new spinner_item row is inflated on every call, and its tv_name shows the item's
        // value.
        View view = layoutInflater.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) view.findViewById(R.id.tv_name);
        names.setText(list.get(position).getValue());
        if (position == 0) {
            names.setTextColor(Color.GRAY);
        } else {
            names.setTextColor(Color.BLACK);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {

        // With isHintSelectable false, position 0 gives false and position 2 gives true; with it
        // true, every row is enabled.
        return isHintSelectable || position != 0;
    }
}
