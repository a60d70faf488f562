package com.melvelia.advyteam.acc2assoc.profile.hobbies.managehobbies;

import com.melvelia.advyteam.acc2assoc.entities.Hobby;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

import org.json.JSONObject;

/**
 * Interface du MvpView contenant toutes les méthodes de la vue du fragment AllHobbiesDialogFragment
 */

public interface AllHobbiesMvpView {
    /**
     * response is null when success is false.
     */
    void onHobbiesUpdated(boolean success, JSONObject response);
    /**
     * The shown presenter calls this only with a non-empty list.
     */
    void getAllHobbies(List<Hobby> hobbiesList);
    AppController getAppController();
}
