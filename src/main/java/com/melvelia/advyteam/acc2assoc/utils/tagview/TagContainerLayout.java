/*
 * Holds TagView children and places them left to right in rows that wrap, with an 8 dp gap between
 * tags and between rows. addTag builds each tag, sets its cross from the current flag and wires
 * its tap, long tap and cross tap to the one shared listener. removeTag and getTags work by child
 * index. onMeasure and onLayout walk the children with the same wrapping rule, so the measured
 * height matches where the tags are placed.
 */
package com.melvelia.advyteam.acc2assoc.utils.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in rows that wrap, each with an optional cross.
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * Read by addTag for tags made later; setEnableCross also applies it to the tags already
     * added.
     */
    private boolean enableCross;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        super(context);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tags here are never dragged; kept for the callers that say so.
     */
    public void setDragEnable(boolean enable) {
    }

    public void setEnableCross(boolean enable) {
        enableCross = enable;
        // Every child is cast to TagView, so only tags added through addTag may be children of
        // this layout.
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).cross.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void addTag(String text) {
        TagView tag = new TagView(getContext(), text);
        tag.cross.setVisibility(enableCross ? VISIBLE : GONE);
        tag.setOnClickListener(v -> {
            if (listener != null) {
                // The index is looked up at tap time rather than captured, so it stays right after
                // earlier tags are removed.
                listener.onTagClick(indexOfChild(v), text);
            }
        });
        tag.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onTagLongClick(indexOfChild(v), text);
            }
            return true;
        });
        tag.cross.setOnClickListener(v -> {
            if (listener != null) {
                // Here v is the cross, which is not a direct child of this layout, so the tag
                // itself is looked up.
                listener.onTagCrossClick(indexOfChild(tag));
            }
        });
        addView(tag);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(((TagView) getChildAt(i)).text.getText().toString());
        }
        return tags;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // x > 0 keeps a tag wider than the row on a row of its own instead of wrapping again
            // and again. Example at density 1 (gap 8), width 300, tags 120, 120 and 100 wide: x
            // goes 0, 128, 256, and 256 + 100 > 300 moves the third tag to a new row at y = first
            // row height + 8.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the last row's top plus its tallest tag; resolveSize lets an exact or
        // capped height spec override it.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This walk must repeat onMeasure's step for step, or tags land outside the measured
            // height.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
