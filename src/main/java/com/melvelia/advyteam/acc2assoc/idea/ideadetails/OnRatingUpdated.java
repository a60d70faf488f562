/*
 * Callback for one changed Rating; the details screen swaps it in by id.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import com.melvelia.advyteam.acc2assoc.entities.Rating;

public interface OnRatingUpdated {
    void updateRating(Rating rating);
}
