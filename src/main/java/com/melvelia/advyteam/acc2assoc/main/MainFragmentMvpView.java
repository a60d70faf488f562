/*
 * Callbacks the presenter uses to reach the fragment: AppController access and delivery of
 * notification results.
 */
package com.melvelia.advyteam.acc2assoc.main;

import com.melvelia.advyteam.acc2assoc.entities.NotificationInfo;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

interface MainFragmentMvpView {

  AppController getAppController();

  void setNumberNotificationUnseen(NotificationInfo notificationInfo);
  void setNotificationsSeenSuccess(boolean success);

}
