/*
 * Callback reporting a like or dislike together with a likes count.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

import com.melvelia.advyteam.acc2assoc.entities.Like;

public interface UpdateAlbumLikesNumber {

    void onLikeDislike(String like, Like objLike, int likesNumber);
}
