package com.melvelia.advyteam.acc2assoc.utils.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tag of a {@link TagContainerLayout}: its text and, when enabled, a cross that removes it.
 */
public class TagView extends LinearLayout {

    /**
     * What a tap on a tag, a long tap, or a tap on its cross does; position is the tag's index.
     */
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    final TextView text;
    final TextView cross;

    TagView(Context context, String tag) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(2 * pad, pad, 2 * pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(3 * pad);
        background.setColor(Color.parseColor("#E3EDF7"));
        setBackground(background);
        text = new TextView(context);
        text.setText(tag);
        cross = new TextView(context);
        cross.setText(" \u2715");
        addView(text);
        addView(cross);
    }
}
