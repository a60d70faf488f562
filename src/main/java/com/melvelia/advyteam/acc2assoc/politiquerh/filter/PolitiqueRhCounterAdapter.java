/*
 * Feeds a list of category counters into an AdapterView, one row per entry showing a colour
 * marker, a name and a total. Row 0 is always gray and later rows cycle through a fixed palette.
 * The name comes from the translation map when it has an entry for the category. The row at
 * selectedIndex is drawn highlighted, and rows reuse their child views through a holder kept in
 * each view's tag.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.CategoryCounter;

import java.util.List;
import java.util.Map;

public class PolitiqueRhCounterAdapter extends BaseAdapter {

    private List<CategoryCounter> categoryCounterList;
    private Map<String, String> categoriesTranslation;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position of the highlighted row; a value that matches no position leaves every row
     * unhighlighted.
     */
    private int selectedIndex;
    /**
     * Palette for rows after the first; its seven entries set the length of the cycle.
     */
    private String[] colors;

    public PolitiqueRhCounterAdapter(final Context context, List<CategoryCounter> categoryCounterList, Map<String, String> categoriesTranslation, int selectedIndex) {
        this.categoryCounterList = categoryCounterList;
        this.categoriesTranslation = categoriesTranslation;
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.colors = new String[]{"#37bc9b", "#f05050", "#ff902b", "#23b7e5", "#f532e5", "#131e26", "#7266ba"};
    }

    @Override
    public int getCount() {
        return categoryCounterList.size();
    }

    @Override
    public Object getItem(int i) {
        return categoryCounterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CategoryCounter categoryCounter = categoryCounterList.get(i);
        CategoryCounterViewHolder viewHolder;

        // The inflater is fetched on the first call and kept for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A null view means no recycled row is available, so one is inflated and its child views
        // are looked up once and stored in the tag; a recycled view hands them back from its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.category_politique_rh_item, null);

            viewHolder = new CategoryCounterViewHolder();
            viewHolder.itemContainer = view.findViewById(R.id.item_container);
            viewHolder.ivCategoryColor = view.findViewById(R.id.iv_category_color);
            viewHolder.tvCategoryName = view.findViewById(R.id.tv_category_name);
            viewHolder.tvCategoryNumber = view.findViewById(R.id.tv_category_number);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CategoryCounterViewHolder) view.getTag();
        }

        if (i == 0) {
            viewHolder.ivCategoryColor.setColorFilter(context.getResources().getColor(R.color.gray));
        } else {
            // Row 0 is skipped, so row 1 takes palette entry 0 and row 8 wraps back to entry 0,
            // since (8 - 1) % 7 = 0.
            String color = colors[(i - 1) % colors.length];
            viewHolder.ivCategoryColor.setColorFilter(Color.parseColor(color));
        }

        // A category missing from the map, or mapped to null, is shown by its raw key.
        if (categoriesTranslation.get(categoryCounter.getCategory()) != null) {
            viewHolder.tvCategoryName.setText(categoriesTranslation.get(categoryCounter.getCategory()));
        } else {
            viewHolder.tvCategoryName.setText(categoryCounter.getCategory());
        }

        viewHolder.tvCategoryNumber.setText(String.valueOf(categoryCounter.getTotal()));

        // Both branches set background and text colour because a recycled view still carries
        // whatever its previous row set.
        if (i == selectedIndex) {
            viewHolder.itemContainer.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.tvCategoryName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.itemContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.tvCategoryName.setTextColor(context.getResources().getColor(R.color.black));
        }

        return view;
    }

    /**
     * Only stores the index; the highlight moves when rows are next drawn through getView.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private static class CategoryCounterViewHolder {
        private ConstraintLayout itemContainer;
        private ImageView ivCategoryColor;
        private TextView tvCategoryName;
        private TextView tvCategoryNumber;
    }
}
