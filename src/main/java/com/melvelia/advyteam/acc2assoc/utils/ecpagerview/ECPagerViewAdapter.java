package com.melvelia.advyteam.acc2assoc.utils.ecpagerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of an ECPagerView, one card per data item: a head (filled by instantiateCard) above a
 * list. The list is the caller's: the adapter reads it on every call, so the caller changes it in
 * place and calls notifyDataSetChanged, which rebuilds every card.
 */
public abstract class ECPagerViewAdapter extends PagerAdapter {

    private final Context context;
    private final List<ECCardData> dataset;

    public ECPagerViewAdapter(Context context, List<ECCardData> dataset) {
        this.context = context;
        this.dataset = dataset;
    }

    /**
     * Fills a new card: head is the card's top part, list the list below it.
     */
    public abstract void instantiateCard(LayoutInflater inflater, ViewGroup head, ListView list, ECCardData data);

    public ECCardData getData(int position) {
        return dataset.get(position);
    }

    @Override
    public int getCount() {
        return dataset.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        FrameLayout head = new FrameLayout(context);
        ListView list = new ListView(context);
        card.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        card.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        instantiateCard(LayoutInflater.from(context), head, list, dataset.get(position));
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Items may have been replaced or removed: every card is rebuilt.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
