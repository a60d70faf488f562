package com.melvelia.advyteam.acc2assoc.profile.hobbies;

import com.melvelia.advyteam.acc2assoc.entities.Hobby;

import java.util.List;

/**
 * Interface du callback attaché à l'EventData pour la mise à jour de la liste des loisirs
 */

public interface OnHobbiesUpdated {
    /**
     * Receives the saved hobbies. The shown implementation copies them into its displayed list.
     */
    void updateHobbies(List<Hobby> hobbies);
}
