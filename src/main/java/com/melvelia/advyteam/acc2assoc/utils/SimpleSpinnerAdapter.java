/*
 * Adapts a list of strings for a spinner and treats position 0 as a hint. getView shows the hint
 * in grey and every other entry in black. isEnabled disables the hint unless isHintSelectable is
 * true. Each row is inflated from R.layout.spinner_item, and its tv_name text is taken from the
 * list.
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

import java.util.List;

public class SimpleSpinnerAdapter extends BaseAdapter {

        private Context context;
        /**
         * Kept by reference, so the count and the rows follow whatever the list holds at the time
         * they are drawn.
         */
        private List<String> list;
        private LayoutInflater layoutInflater;
        private boolean isHintSelectable;

        public SimpleSpinnerAdapter(Context context, List<String> list, boolean isHintSelectable) {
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
        public String getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call instead of reusing view. With a null parent, the
            // layout parameters on the root of spinner_item are not applied.
            View converView = layoutInflater.inflate(R.layout.spinner_item, null);
            TextView textView = converView.findViewById(R.id.tv_name);
            textView.setText(list.get(i));

            // BaseAdapter's dropdown rows come from getView, so the hint is also grey in the open
            // list.
            if (i==0) {
                textView.setTextColor(Color.GRAY);
            } else {
                textView.setTextColor(Color.BLACK);
            }

            return converView;
        }

        @Override
        public boolean isEnabled(int position) {
            // With isHintSelectable false, position 0 returns false, so the hint cannot be picked,
            // while positions 1 and higher stay enabled.
            if (isHintSelectable) {
                return true;
            }
            if (position == 0) {
                return false;
            }
            return true;
        }
    }
