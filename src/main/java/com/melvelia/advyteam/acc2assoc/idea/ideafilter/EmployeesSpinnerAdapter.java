/*
 * Feeds a list of Employee items to a spinner, showing each one as first name, a space and last
 * name in the spinner_item layout. Row 0 is treated as a hint: it is drawn gray while the other
 * rows are black, and it can be picked only when isHintSelectable is true.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideafilter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.Employee;

import java.util.List;

public class EmployeesSpinnerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so when the caller adds to its own list and calls notifyDataSetChanged,
     * the new rows appear.
     */
    private List<Employee> list;
    private LayoutInflater layoutInflater;
    private boolean isHintSelectable;

    public EmployeesSpinnerAdapter(Context context, List<Employee> list, boolean isHintSelectable) {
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
    public Employee getItem(int position) {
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
        textView.setText(list.get(position).getFirstName() + " " + list.get(position).getLastName());
        if (position == 0) {
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // With isHintSelectable false, position 0 returns false and only positions 1 and up can be
        // chosen; with true, every row is enabled.
        return isHintSelectable || position != 0;
    }

}
