/*
 * Backs a spinner of specialities. Each row shows an entry's value as its title and its code in a
 * second text view, read straight from the list passed to the package-private constructor. Row 0
 * serves as a hint: it is drawn in gray and, unless isHintSelectable is true, reported as disabled
 * so it cannot be picked. getItem and getView index the list directly, so a position outside it
 * throws.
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
import com.melvelia.advyteam.acc2assoc.entities.SpecialityCr;

import java.util.List;

public class RegisterSpecialitySpinnerAdapter extends BaseAdapter {

    private List<SpecialityCr> specialityCrList;
    private boolean isHintSelectable;
    private LayoutInflater layoutInflater;
    private Context context;

    RegisterSpecialitySpinnerAdapter(Context context, List<SpecialityCr> specialityCrList, boolean isHintSelectable) {
        this.context = context;
        this.specialityCrList = specialityCrList;
        this.isHintSelectable = isHintSelectable;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.specialityCrList.size();
    }

    @Override
    public SpecialityCr getItem(int i) {
        return this.specialityCrList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, not values taken from SpecialityCr.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // No view reuse: each call inflates a new row with a null parent.
        view = layoutInflater.inflate(R.layout.register_spinner_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_spinner_title);
        TextView tvCode = (TextView) view.findViewById(R.id.tv_item_spinner_code);
        SpecialityCr specialityCr = specialityCrList.get(i);
        tvCode.setText(specialityCr.getCode());
        tvTitle.setText(specialityCr.getValue());
        // Only the title color marks the hint; the code text keeps the layout's color.
        if (i == 0) {
            tvTitle.setTextColor(Color.GRAY);
        }else {
            tvTitle.setTextColor(Color.BLACK);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return isHintSelectable || position != 0;
    }

}
