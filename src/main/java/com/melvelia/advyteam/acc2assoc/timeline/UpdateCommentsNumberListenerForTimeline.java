package com.melvelia.advyteam.acc2assoc.timeline;

/**
 * Interface to listen for the number of comments that changes in timeline
 */
public
interface UpdateCommentsNumberListenerForTimeline {
    /**
     * true appends comment; false removes one comment from the post at EventData's feed position.
     */
    void onCommentsUpdate(String comment, boolean isAdded);
}
