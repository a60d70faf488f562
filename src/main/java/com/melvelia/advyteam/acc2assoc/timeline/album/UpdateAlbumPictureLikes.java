/*
 * Callback reporting a like or dislike for a picture, identified by its album position and its
 * picture position.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

import com.melvelia.advyteam.acc2assoc.entities.Like;

public interface UpdateAlbumPictureLikes {

    void onAlbumPictureLikeDislike(String like, Like objLike, int albumPosition, int picturePosition);
}
