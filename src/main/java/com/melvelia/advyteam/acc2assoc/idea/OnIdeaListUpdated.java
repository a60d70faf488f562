/*
 * Idea change for a list position; IdeaView inserts at the top on -1.
 */
package com.melvelia.advyteam.acc2assoc.idea;

import com.melvelia.advyteam.acc2assoc.entities.Idea;

public interface OnIdeaListUpdated {
    void refreshIdeasList(int position, Idea newIdea);
}
