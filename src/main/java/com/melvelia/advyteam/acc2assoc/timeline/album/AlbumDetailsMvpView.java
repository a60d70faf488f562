package com.melvelia.advyteam.acc2assoc.timeline.album;

/**
 * <h1>Interface AlbumDetailsMvpView.</h1>
 * MVP view contract for the album details screen.
 */
public interface AlbumDetailsMvpView {
}
