/*
 * Contract the profile presenter uses to push the loaded employee, save result and activity counts
 * to the screen, and to reach the app controller and context.
 */
package com.melvelia.advyteam.acc2assoc.profile.header;

import android.content.Context;

import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface ProfileMvpView {

    AppController getAppController();

    void showEmployee(boolean status, Employee employee);

    void prepareImageToSave(String picturePath);

    void onProfileUpdated(boolean status);

    void setNumbers(int publicationNumber, int commentsNumber, int reactionsNumber);

    Context getActivity();
}
