/*
 * Supplies a spinner with diploma rows built from the given list, each row showing an entry's
 * value as the title and its code in a second text view. Position 0 is treated as a hint: getView
 * draws its title in gray, and isEnabled rejects it unless the hint was made selectable at
 * construction. The list is kept by reference, so getCount and getView read whatever it holds at
 * call time.
 */
package com.melvelia.advyteam.acc2assoc.register.third_step;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.DiplomaCr;

import java.util.List;

public class RegisterDiplomaSpinnerAdapter extends BaseAdapter {

    private List<DiplomaCr> diplomaCrList;
    /**
     * When false, the first entry cannot be picked from the dropdown.
     */
    private boolean isHintSelectable;
    private LayoutInflater layoutInflater;
    private Context context;

    public RegisterDiplomaSpinnerAdapter(Context context, List<DiplomaCr> diplomaCrList, boolean isHintSelectable) {
        this.context = context;
        this.diplomaCrList = diplomaCrList;
        this.isHintSelectable = isHintSelectable;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.diplomaCrList.size();
    }

    @Override
    public DiplomaCr getItem(int i) {
        return this.diplomaCrList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call with a null parent; the recycled view passed in is
        // ignored.
        view = layoutInflater.inflate(R.layout.register_spinner_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_spinner_title);
        TextView tvCode = (TextView) view.findViewById(R.id.tv_item_spinner_code);
        DiplomaCr diplomaCr = diplomaCrList.get(i);
        tvCode.setText(diplomaCr.getCode());
        tvTitle.setText(diplomaCr.getValue());
        if (i==0)
            tvTitle.setTextColor(Color.GRAY);
        else
            tvTitle.setTextColor(Color.BLACK);

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // For example, with isHintSelectable false, position 0 gives false and position 3 gives
        // true; with it true, every position is enabled.
        return isHintSelectable || position != 0;
    }

}
