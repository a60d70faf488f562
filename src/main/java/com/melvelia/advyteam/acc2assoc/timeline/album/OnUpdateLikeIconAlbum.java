/*
 * Callback that gives a picture's zero-based index and its updated like list.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

import com.melvelia.advyteam.acc2assoc.entities.Like;

import java.util.List;

public interface OnUpdateLikeIconAlbum {

    void updateLikeIcon(int postIdToUpdate, List<Like> likes);

}
