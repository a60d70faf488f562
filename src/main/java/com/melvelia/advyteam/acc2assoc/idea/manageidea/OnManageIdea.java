/*
 * Declares a single callback that receives an idea and its list position.
 */
package com.melvelia.advyteam.acc2assoc.idea.manageidea;

import com.melvelia.advyteam.acc2assoc.entities.Idea;

public interface OnManageIdea {
    void onIdeasListUpdated(int position, Idea idea);
}
