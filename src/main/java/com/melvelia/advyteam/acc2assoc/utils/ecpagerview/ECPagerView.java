package com.melvelia.advyteam.acc2assoc.utils.ecpagerview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * A horizontal pager of cards (see ECPagerViewAdapter). It tells its listener which card is
 * shown, numbering cards from 1, and shows the shown card's cover in its background view. When
 * the adapter's data changes it goes back to the first card.
 */
public class ECPagerView extends FrameLayout {

    /**
     * Told the number (from 1) of the card now shown, of the one shown before, and how many
     * cards there are.
     */
    public interface OnCardSelectedListener {
        void cardSelected(int newPosition, int oldPosition, int totalElements);
    }

    private final ViewPager pager;
    private ECPagerViewAdapter adapter;
    private OnCardSelectedListener onCardSelectedListener;
    private ECBackgroundSwitcherView backgroundSwitcherView;
    private int current;

    public ECPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setPagerViewAdapter(ECPagerViewAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                pager.setCurrentItem(0, false);
                select(0);
            }
        });
    }

    public void setOnCardSelectedListener(OnCardSelectedListener onCardSelectedListener) {
        this.onCardSelectedListener = onCardSelectedListener;
    }

    public void setBackgroundSwitcherView(ECBackgroundSwitcherView backgroundSwitcherView) {
        this.backgroundSwitcherView = backgroundSwitcherView;
        showBackground(pager.getCurrentItem());
    }

    private void select(int position) {
        int old = current;
        current = position;
        showBackground(position);
        if (onCardSelectedListener != null && adapter != null && adapter.getCount() > 0) {
            onCardSelectedListener.cardSelected(position + 1, old + 1, adapter.getCount());
        }
    }

    private void showBackground(int position) {
        if (backgroundSwitcherView != null && adapter != null && position < adapter.getCount()) {
            backgroundSwitcherView.showCover(adapter.getData(position).getNewsCover());
        }
    }
}
