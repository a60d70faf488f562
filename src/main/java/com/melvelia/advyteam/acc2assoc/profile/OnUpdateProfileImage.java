/*
 * Callback reporting a profile image file URL and whether it was saved.
 */
package com.melvelia.advyteam.acc2assoc.profile;

public interface OnUpdateProfileImage {

    void onAttachedFileChange(String fileUrl, boolean saved);

}
