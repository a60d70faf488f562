/*
 * Contract the profile-info presenter needs from its view: request-queue access and save-result
 * delivery.
 */
package com.melvelia.advyteam.acc2assoc.profile.infos;

import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface ProfileInfosMvpView {

    AppController getAppController();

    void onProfileUpdated(boolean success, String infosTag);
}
