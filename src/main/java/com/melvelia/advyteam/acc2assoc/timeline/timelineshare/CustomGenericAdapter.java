/*
 * Abstract grid adapter that keeps a list of items and an inflater built from the context. The
 * count, the item at a position and its id all come straight from that list, while subclasses
 * build the views.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the picker's grid adapters: the items, and the side in pixels of a grid cell (see
 * setLayoutParams).
 */
public abstract class CustomGenericAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items;
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected int size;

    public CustomGenericAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.context = context;
        // The inflater is built once here, so subclasses can reuse it for every cell.
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    public void setLayoutParams(int size) {
        // Only records the cell side. Nothing is laid out again here.
        this.size = size;
    }
}
