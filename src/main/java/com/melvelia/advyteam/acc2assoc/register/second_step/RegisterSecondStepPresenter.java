package com.melvelia.advyteam.acc2assoc.register.second_step;

import com.melvelia.advyteam.acc2assoc.presenter.Presenter;

/**
 * Presenter for the second step; it only holds the view between attachView and detachView.
 */
public class RegisterSecondStepPresenter  implements Presenter<RegisterSecondStepMvpView> {

    /**
     * the attached view, this object will be null when view is detached
     */
    private RegisterSecondStepMvpView view;


    @Override
    public void attachView(RegisterSecondStepMvpView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }


}
