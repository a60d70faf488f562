/*
 * Single-method callback, taking no arguments, for updating a notifications count.
 */
package com.melvelia.advyteam.acc2assoc.notification;

public interface OnNewNotification {
    void updateNotificationsNumber();
}
