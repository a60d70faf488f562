/*
 * Layout that lets the user drag its content rightward or downward with a ViewDragHelper,
 * depending on the chosen edge (TOP by default). Touches go to the helper. Its callback clamps the
 * motion to one axis, between zero and the layout's size. On release, the hosting Activity
 * finishes if the content was pulled past a third. Otherwise the content settles back at 0,0, and
 * computeScroll drives the animation frames.
 */
package com.melvelia.advyteam.acc2assoc.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds a screen's content (its one child) and lets the user drag it away from one edge (see
 * setDragEdge); released past a third of the way, the screen's activity finishes, else the
 * content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The edge the content is dragged away from.
     */
    public enum DragEdge {
        LEFT, TOP
    }

    private DragEdge dragEdge = DragEdge.TOP;
    private final ViewDragHelper dragHelper;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when a drag has begun. Until then, touches still reach the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, which the helper needs to
        // track the drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the settle animation one step. Posting another invalidation
        // repeats this each frame until the animation ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Any child under the touch may be captured.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // The content moves sideways only for LEFT, and stays between 0 and the width. For
            // example, with a width of 1080, a left of -30 becomes 0 and a left of 1200 becomes
            // 1080.
            return dragEdge == DragEdge.LEFT ? Math.max(0, Math.min(left, getWidth())) : 0;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The same clamp applies vertically for TOP. For LEFT the top stays at 0.
            return dragEdge == DragEdge.TOP ? Math.max(0, Math.min(top, getHeight())) : 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A zero range tells the helper not to start a drag along that axis.
            return dragEdge == DragEdge.LEFT ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return dragEdge == DragEdge.TOP ? getHeight() : 0;
        }

        @Override
        public void onViewReleased(@NonNull View child, float xvel, float yvel) {
            // Uses an integer third. With a width of 1080, left must exceed 360 for the screen to
            // be dismissed.
            boolean away = dragEdge == DragEdge.LEFT
                    ? child.getLeft() > getWidth() / 3 : child.getTop() > getHeight() / 3;
            // When the context is not an Activity, for example a wrapped one, the content slides
            // back instead.
            if (away && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            } else {
                dragHelper.settleCapturedViewAt(0, 0);
                // Invalidating triggers computeScroll, which runs the settle animation.
                invalidate();
            }
        }
    }
}
