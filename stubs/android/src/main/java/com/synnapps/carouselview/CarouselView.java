// Stand-in for the carouselview library (com.synnapps:carouselview), which no registry serves:
// only what the app calls. See README.md, "Stand-ins".
package com.synnapps.carouselview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of images that moves to the next page every slide interval while it is on screen; the
 * image listener fills each page.
 */
public class CarouselView extends FrameLayout {

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable slide = this::slide;
    private int pageCount;
    private int slideInterval;
    private ImageListener imageListener;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a bare ViewPager is added, and the attributes reach FrameLayout alone. So this stub
        // reads none of the carousel's own XML settings and draws no page indicator, unlike the
        // carouselview library, which reads such settings from the layout and shows an indicator
        // under its pages.
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        showPages();
    }

    /**
     * Time between two pages, in milliseconds; 0 stops the sliding.
     */
    public void setSlideInterval(int slideInterval) {
        this.slideInterval = slideInterval;
        restart();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        showPages();
    }

    private void showPages() {
        if (imageListener == null) {
            return;
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageListener.setImageForPosition(position, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    private void slide() {
        if (pageCount > 0) {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pageCount);
        }
        restart();
    }

    private void restart() {
        handler.removeCallbacks(slide);
        if (slideInterval > 0 && isAttachedToWindow()) {
            handler.postDelayed(slide, slideInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slide);
        super.onDetachedFromWindow();
    }
}
