/*
 * Callbacks through which the directory presenter delivers a page of employees or a failure, and
 * reaches the app controller.
 */
package com.melvelia.advyteam.acc2assoc.annuaire;

import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface AnnuaireMvpView {

    void showContacts(boolean isDownloaded, List<Employee> contacts);

    AppController getAppController();
}
