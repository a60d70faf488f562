package com.melvelia.advyteam.acc2assoc.utils.richeditor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rich text editor of the idea descriptions (HTML in, HTML out).
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
