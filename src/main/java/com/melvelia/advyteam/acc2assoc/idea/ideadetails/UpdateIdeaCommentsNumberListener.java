/*
 * Callback for one comment id; status true means added, false means removed.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

public interface UpdateIdeaCommentsNumberListener {
    void updateCommentsNumberForIdea(String commentId, boolean status);
}
