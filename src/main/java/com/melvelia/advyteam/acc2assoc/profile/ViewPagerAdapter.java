package com.melvelia.advyteam.acc2assoc.profile;

import androidx.fragment.app.FragmentManager;

import com.melvelia.advyteam.acc2assoc.utils.ViewPagerAdapterWizard;

/**
 * The profile's tabs: fragments with their titles, in the order added. Like every
 * FragmentPagerAdapter built without a behaviour, it keeps the legacy setUserVisibleHint calls its
 * fragments rely on.
 */
public class ViewPagerAdapter extends ViewPagerAdapterWizard {

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager, null);
    }
}
