package me.crosswall.lib.coverflow.core;

import android.view.View;

/**
 * Stand-in for the Android-Coverflow library's (crosswall) page click callback, which no registry
 * serves.
 */
public interface PageItemClickListener {

    void onItemClick(View view, int position);
}
