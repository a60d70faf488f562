package com.melvelia.advyteam.acc2assoc.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text that can be shown collapsed to a few lines and expanded.
 */
public class ExpandableTextView extends at.blogc.android.views.ExpandableTextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
