/*
 * Feeds a list of Category items to a spinner, showing each item's value text in the spinner_item
 * layout. Row 0 is treated as a hint: it is drawn gray while the other rows are black, and it is
 * disabled unless isHintSelectable is true.
 */
package com.melvelia.advyteam.acc2assoc.idea.manageidea;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Category;

import java.util.List;

public class CategoriesSpinnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so adding to the caller's list and calling notifyDataSetChanged shows the
     * new rows.
     */
    private List<Category> list;
    private LayoutInflater layoutInflater;
    private boolean isHintSelectable;

    public CategoriesSpinnerAdapter(Context context, List<Category> list, boolean isHintSelectable) {
        this.context = context;
        this.list = list;
        this.isHintSelectable = isHintSelectable;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Category getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = layoutInflater.inflate(R.layout.spinner_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_name);
        textView.setText(list.get(position).getValue());
        if (position == 0) {
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // For example, with isHintSelectable false, position 0 returns false and position 1
        // returns true.
        return isHintSelectable || position != 0;
    }

}
