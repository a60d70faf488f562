package com.melvelia.advyteam.acc2assoc.profile.hobbies;

import java.util.List;

/**
 * Interface du callback attaché à EventData
 */

public interface OnHobbiesDataLoaded {
    /**
     * Receives the hobby codes matched against Hobby.getCode(). The shown implementation accepts
     * null.
     */
    void showHobbies(List<String> list);
}
