/*
 * Delivers a new rating value for the idea at a list position.
 */
package com.melvelia.advyteam.acc2assoc.idea;

public interface OnUpdateIdeaRating {
    void updateRatingValue(int position, float newRating);
}
