/*
 * Comment change at a list position; IdeaView adds on "add", otherwise removes.
 */
package com.melvelia.advyteam.acc2assoc.idea;

public interface OnIdeaCommentsUpdated {
    void updateComments(int position, String comment, String action);
}
