/*
 * View side of the company profile screen: it supplies the request queue owner and receives the
 * sector lookup and profile save results.
 */
package com.melvelia.advyteam.acc2assoc.profile.company;

import com.melvelia.advyteam.acc2assoc.entities.DataTranslation;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface ProfileCompanyMvpView {

    AppController getAppController();

    void showSector(boolean success, DataTranslation dataTranslation);

    void onProfileUpdated(boolean updated);
}
