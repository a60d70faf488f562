/*
 * Callback asking a listener to refresh the comments of the given post id.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

public interface OnPostCommentdNotification
{
    void updateComments(String postId);
}
