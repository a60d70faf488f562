/*
 * Callback carrying a whole updated Idea, which replaces the screen's copy.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import com.melvelia.advyteam.acc2assoc.entities.Idea;

public interface OnRatingDetailsUpdate {
    void updateIdea(Idea idea);
}
