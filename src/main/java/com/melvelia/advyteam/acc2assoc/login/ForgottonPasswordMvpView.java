package com.melvelia.advyteam.acc2assoc.login;

import com.melvelia.advyteam.acc2assoc.utils.AppController;

/**
 * <p>
 *  Acc2Assoc Project.
 *  Class MvpView for forgotten password.
 * </p>
 */
public interface ForgottonPasswordMvpView {

    AppController getAppController();
    void onMailSent(String message);
    String getEMail();

}
