/*
 * Binds each menu entry to a recycled row layout. getCount and getItem read the shared list
 * directly, and getView fills the icon, title and count each time a row is shown.
 */
package com.melvelia.advyteam.acc2assoc.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.entities.ListData;
import com.melvelia.advyteam.acc2assoc.entities.ListItem;

import java.util.List;

/**
 * The menu's rows: icon, title and, when it is not 0, the item's count. The list is held by
 * reference, so changes show after notifyDataSetChanged.
 */
public class SectionedBaseAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ListData> items;

    public SectionedBaseAdapter(Context context, List<ListData> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is reordered and are not stable.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, so every view below is set again on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.menu_list_item, parent, false);
        }
        // Every entry must be a ListItem; any other ListData subclass here throws
        // ClassCastException.
        ListItem item = (ListItem) items.get(position);
        ((ImageView) view.findViewById(R.id.iv_menu_icon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.tv_menu_title)).setText(item.getTitle());
        TextView count = view.findViewById(R.id.tv_menu_count);
        count.setText(String.valueOf(item.getNumber()));
        // Visibility is set again on every bind, so a recycled row that showed a count hides it
        // when the new item has none. For example, a number of 3 shows "3", and a number of 0
        // hides the badge.
        count.setVisibility(item.getNumber() != 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
