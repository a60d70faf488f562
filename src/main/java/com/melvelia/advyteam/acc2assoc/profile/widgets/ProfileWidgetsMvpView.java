/*
 * View contract for the widgets presenter: access to the request queue, and the diploma
 * translation result, which is null on failure.
 */
package com.melvelia.advyteam.acc2assoc.profile.widgets;

import com.melvelia.advyteam.acc2assoc.entities.DataTranslation;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface ProfileWidgetsMvpView {
    AppController getAppController();
    void showDiploma(boolean success, DataTranslation dataTranslation);
}
