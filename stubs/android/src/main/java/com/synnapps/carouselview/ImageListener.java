// Stand-in for the carouselview library (com.synnapps:carouselview), which no registry serves:
// only what the app calls. See README.md, "Stand-ins".
package com.synnapps.carouselview;

import android.widget.ImageView;

/**
 * Fills the image of a carousel page.
 */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
