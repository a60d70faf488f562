package androidx.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the LinkagePager of the Android-Coverflow library (crosswall), which no registry
 * serves: a ViewPager that moves a linked pager to the page it shows.
 */
public class LinkagePager extends ViewPager {

    public LinkagePager(Context context) {
        super(context);
    }

    public LinkagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * From now on the other pager follows this one's page.
     */
    public void setLinkagePager(LinkagePager other) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (other.getCurrentItem() != position) {
                    other.setCurrentItem(position);
                }
            }
        });
    }
}
