package com.melvelia.advyteam.acc2assoc.timeline;

import com.melvelia.advyteam.acc2assoc.entities.Like;

import java.util.List;

/**
 * Callback to refresh the like icon and the likes of the feed item at feedPosition.
 */
public interface OnUpdateLikeIcon
{
    /**
     * Methode to update the like icon in case like added from the showImage screen
     */
    public void updateLikeIcon(int feedPosition,boolean liked, List<Like> likesList);
}
