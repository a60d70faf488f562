package com.melvelia.advyteam.acc2assoc.timeline;

/**
 * Callback: add true means one comment was added, false means one was removed.
 */
public interface OnUpdateCommentsNumberListenerForShowImage
{
    //Update the comments numbers when adding a new comment or deleting one
    public void onUpdate(String idPost, boolean add);
}
