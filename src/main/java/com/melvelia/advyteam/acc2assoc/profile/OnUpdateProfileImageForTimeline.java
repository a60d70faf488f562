/*
 * Callback passing a changed profile image file URL for a timeline.
 */
package com.melvelia.advyteam.acc2assoc.profile;

public interface OnUpdateProfileImageForTimeline {

    void onAttachedFileChangeForTimeline(String fileUrl);
}
