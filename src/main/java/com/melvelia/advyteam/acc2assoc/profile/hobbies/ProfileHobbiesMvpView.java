package com.melvelia.advyteam.acc2assoc.profile.hobbies;

import com.melvelia.advyteam.acc2assoc.entities.Hobby;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

/**
 * Interface du MvpView contenant toutes les méthodes de la vue du fragment ProfileHobbiesView
 */

public interface ProfileHobbiesMvpView {
    /**
     * hobbies is null when success is false, and it is read only on success.
     */
    void showHobbies(boolean success, List<Hobby> hobbies);
    AppController getAppController();
}
