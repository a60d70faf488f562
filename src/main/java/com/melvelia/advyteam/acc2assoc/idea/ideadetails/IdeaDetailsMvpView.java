/*
 * Callbacks for an idea details screen: a rating update result delivered as a string value, plus
 * access to the app controller.
 */
package com.melvelia.advyteam.acc2assoc.idea.ideadetails;

import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface IdeaDetailsMvpView {
    void updateRatingValue(boolean success, String value);
    AppController getAppController();
}
