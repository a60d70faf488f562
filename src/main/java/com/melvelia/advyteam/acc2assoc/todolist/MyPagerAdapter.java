/*
 * Supplies a ViewPager with three fixed pages, inflating one layout for position 0, another for
 * position 1 and a third for any other position. The inflater is fetched on the first
 * instantiateItem call and reused after that. Each page's view is also its key object, so
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.melvelia.advyteam.acc2assoc.todolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melvelia.advyteam.acc2assoc.R;

public class MyPagerAdapter extends PagerAdapter
{

    private Context context;
    private LayoutInflater inflater;

    public MyPagerAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = null;
        if(inflater == null)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (position == 0)
        {
            // Inflated with no parent, so the XML root's layout params are dropped; addView below
            // attaches the view to the container.
            view = inflater.inflate(R.layout.all_to_do_item, null);
        }
        else if(position == 1)
        {
            view = inflater.inflate(R.layout.to_do_item, null);
        }
        else
        {
            view = inflater.inflate(R.layout.done_item, null);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }
}
