package com.melvelia.advyteam.acc2assoc.dialog;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for the progress dialog.
 */
class Helper {

    private Helper() {
    }

    /**
     * Density-independent pixels to pixels on this device.
     */
    static int dpToPixel(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
