/*
 * Single no-argument callback that an implementer receives through onNewPost.
 */
package com.melvelia.advyteam.acc2assoc.utils;

public interface OnNewPosts {
    void onNewPost();
}
