/*
 * Contract the menu presenter relies on: the view supplies the app controller and receives
 * unseen-notification counts.
 */
package com.melvelia.advyteam.acc2assoc.menu;

import com.melvelia.advyteam.acc2assoc.entities.NotificationInfo;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface MenuMvpView {

    AppController getAppController();

    void setNotifsNumbers(NotificationInfo response);
}
