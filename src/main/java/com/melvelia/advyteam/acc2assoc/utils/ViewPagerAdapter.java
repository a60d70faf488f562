package com.melvelia.advyteam.acc2assoc.utils;

import androidx.fragment.app.FragmentManager;

/**
 * The home screen's pages, in the order they are added. The tabs show icons only, so the pages
 * show no title.
 */
public class ViewPagerAdapter extends ViewPagerAdapterWizard {

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager, null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
