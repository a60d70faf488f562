/*
 * Lays out children in a line and, when horizontal, scales each visible child by how far its
 * centre is from the middle of the list. Children are full size at the middle and shrink linearly
 * to 0.7 at 0.7 of the half-width and beyond. scrollHorizontallyBy scrolls and then rescales, and
 * onLayoutChildren calls it with a zero delta so the scales are also right after each layout.
 */
package com.melvelia.advyteam.acc2assoc.annuaire;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    /**
     * Fraction of size lost at the greatest distance, giving a minimum scale of 0.7.
     */
    private final float mShrinkAmount = 0.30f;
    /**
     * Fraction of the half-width past which the scale stays at its minimum.
     */
    private final float mShrinkDistance = 0.7f;

    public CenterZoomLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollHorizontallyBy(final int dx, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // In vertical orientation no horizontal scroll happens, 0 is returned and children are not
        // rescaled.
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            final int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            final float midpoint = getWidth() / 2.f;
            final float minDistance = 0;
            final float maxDistance = mShrinkDistance * midpoint;
            final float maxScale = 1.f;
            final float minScale = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                final float childMidpoint =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
                // Capping the distance keeps the scale from going below 0.7 for children far from
                // the middle.
                final float d = Math.min(maxDistance, Math.abs(midpoint - childMidpoint));
                // For example, width 1000 gives midpoint 500 and maxDistance 350. A child 175 px off
                // centre gets 1 - 0.3 × 0.5 = 0.85.
                final float scale = maxScale + (minScale - maxScale) * (d - minDistance) / (maxDistance - minDistance);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero delta moves nothing and only applies the scales to the freshly laid-out children.
        scrollHorizontallyBy(0, recycler, state);
    }
}
