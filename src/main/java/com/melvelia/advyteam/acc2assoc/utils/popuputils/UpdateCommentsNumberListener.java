/*
 * Notified with the new total of loaded comments for news.
 */
package com.melvelia.advyteam.acc2assoc.utils.popuputils;

public interface UpdateCommentsNumberListener {
    void onCommentsUpdate(int commentsNumber);
}
