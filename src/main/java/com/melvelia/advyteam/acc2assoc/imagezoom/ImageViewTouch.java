/*
 * Thin subclass of the library's zoomable image view; its three constructors pass their arguments
 * straight to the parent.
 */
package com.melvelia.advyteam.acc2assoc.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picture that the user can zoom and pan.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    /**
     * Passes a null attribute set, as for a view built in code with no XML attributes.
     */
    public ImageViewTouch(Context context) {
        super(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
