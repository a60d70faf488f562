/*
 * Callback reporting which employee liked the post with the given id.
 */
package com.melvelia.advyteam.acc2assoc.timeline;

import com.melvelia.advyteam.acc2assoc.entities.Employee;

public interface OnPostLikedNotification
{
    void updateLikes(Employee employee, String postId);
}
