/*
 * Adds a centred row of square dots, one per page, to the container's bottom and, on each page
 * selection, paints that dot dark gray and the others light gray.
 */
package com.mooveit.kotlin.library;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for Moove-it's StepControl (a wizard's step indicator), which no registry serves: a row
 * of one dot per step at the bottom of the container, the current step's dot darker.
 */
public class StepControl implements ViewPager.OnPageChangeListener {

    private static final int CURRENT = Color.DKGRAY;
    private static final int OTHER = Color.LTGRAY;

    private final LinearLayout dots;

    public StepControl(RelativeLayout container, int pageCount) {
        dots = new LinearLayout(container.getContext());
        dots.setGravity(Gravity.CENTER);
        int size = (int) (10 * container.getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(container.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(dot, params);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(dots, params);
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(i == position ? CURRENT : OTHER);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
