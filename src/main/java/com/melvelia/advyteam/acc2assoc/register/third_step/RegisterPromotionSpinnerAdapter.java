/*
 * Feeds a spinner with plain string rows, one per entry of the given list. It uses the same row
 * layout as the diploma and speciality spinners but fills only the title. The first entry acts as
 * a hint drawn in gray, and it can be chosen only if isHintSelectable was true at construction.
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

import java.util.List;

public class RegisterPromotionSpinnerAdapter extends BaseAdapter {

    private List<String> promotionList;
    private boolean isHintSelectable;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Package-private, so only code in this package can build the adapter.
     */
    RegisterPromotionSpinnerAdapter(Context context, List<String> promotionList, boolean isHintSelectable) {
        this.context = context;
        this.promotionList = promotionList;
        this.isHintSelectable = isHintSelectable;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.promotionList.size();
    }

    @Override
    public String getItem(int i) {
        return this.promotionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflated anew on each call, ignoring the recycled view. The layout's code text view is
        // left as inflated, because strings have no code.
        view = layoutInflater.inflate(R.layout.register_spinner_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_item_spinner_title);
        tvTitle.setText(promotionList.get(i));
        if (i == 0) {
            tvTitle.setTextColor(Color.GRAY);
        }else {
            tvTitle.setTextColor(Color.BLACK);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 is disabled unless hint selection was allowed; every other position stays
        // enabled.
        return isHintSelectable || position != 0;
    }

}
