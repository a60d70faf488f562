package com.melvelia.advyteam.acc2assoc.main;

/**
 * State of the home screen's tabs that other screens set: the index of the tab to show.
 */
public class MainFragmentData {

    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
