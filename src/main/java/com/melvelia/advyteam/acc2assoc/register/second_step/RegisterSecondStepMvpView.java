/*
 * Declares what the second-step presenter can ask of its view: the app controller.
 */
package com.melvelia.advyteam.acc2assoc.register.second_step;

import com.melvelia.advyteam.acc2assoc.utils.AppController;

interface RegisterSecondStepMvpView {

    /**
     * get App controller
     */

    AppController getAppController();
}
