/*
 * Carries a list position and the rating that should replace the matching one.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import com.melvelia.advyteam.acc2assoc.entities.Rating;

public interface OnCurrentEmployeeRatingUpdate {
    void updateCurrentUserRating(int position, Rating newRating);
}
