/*
 * Notified with an id when a comment is added from news.
 */
package com.melvelia.advyteam.acc2assoc.utils.popuputils;

public interface UpdateCommentsNumberForNewsListener {
    void onCommentsUpdate(String postId);
}
