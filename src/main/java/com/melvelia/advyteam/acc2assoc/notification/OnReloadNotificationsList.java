/*
 * Single-method callback that passes one Notification to its listener.
 */
package com.melvelia.advyteam.acc2assoc.notification;

import com.melvelia.advyteam.acc2assoc.entities.Notification;

public interface OnReloadNotificationsList {
    void reloadNotificationList(Notification currentNotification);
}
