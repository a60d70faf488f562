package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.LinkagePager;

/**
 * Stand-in for the Android-Coverflow library's (crosswall) pager container, which no registry
 * serves: holds a LinkagePager (its first child) narrower than itself, so the neighbour pages
 * show on its sides; a tap on a page selects it and is reported to the listener.
 */
public class LinkagePagerContainer extends FrameLayout {

    private LinkagePager pager;
    private PageItemClickListener listener;
    private final GestureDetector detector;

    public LinkagePagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return tapped(e.getX());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (LinkagePager) getChildAt(0);
        pager.setClipChildren(false);
    }

    public LinkagePager getViewPager() {
        return pager;
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // taps beside the pager (on a neighbour page) come here
        return detector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /** The page under x: the current one, or its left or right neighbour. */
    private boolean tapped(float x) {
        if (pager.getAdapter() == null) {
            return false;
        }
        int position = pager.getCurrentItem();
        if (x < pager.getLeft()) {
            position--;
        } else if (x > pager.getRight()) {
            position++;
        }
        if (position < 0 || position >= pager.getAdapter().getCount()) {
            return false;
        }
        pager.setCurrentItem(position);
        if (listener != null) {
            listener.onItemClick(pager, position);
        }
        return true;
    }
}
