/*
 * Callback carrying a new comment, where AlbumDetailsView treats position 0 as the album.
 */
package com.melvelia.advyteam.acc2assoc.timeline.album;

public interface UpdateCommentsNumberListenerForAlbum {

    void onCommentsUpdate(String comment, int position);

}
