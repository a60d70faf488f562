/*
 * Callbacks the presenter uses to return results to the screen; on failure the presenter passes
 * false with 0 and null.
 */
package com.melvelia.advyteam.acc2assoc.notification;

import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface NotificationsMvpView {

    void setNonTranslatedNotifications(boolean success,int page,List<Notification> notificationList);

    void setEmployeeNotification(boolean success,int position,Employee employee);

    void redirectToView(boolean success,int position);

    /**
     * Gives the presenter the current user, string resources and the request queue.
     */
    AppController getAppController();
}
