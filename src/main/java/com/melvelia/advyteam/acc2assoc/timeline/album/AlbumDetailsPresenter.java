package com.melvelia.advyteam.acc2assoc.timeline.album;

import com.melvelia.advyteam.acc2assoc.presenter.Presenter;

/**
 * <h1>Class AlbumDetailsPresenter.java.</h1>
 * This class is presenter for AlbumDetailsView
 * UseCase = MVP:
 * MVP-> Model
 * Views-> User Interface / navigation / Communication between user and device
 * Presenters-> Act on model + view + interactor
 */


public class AlbumDetailsPresenter implements Presenter<AlbumDetailsMvpView> {

    /**
     * attachView and detachView have empty bodies, so the presenter holds no view reference.
     */
    @Override
    public void attachView(AlbumDetailsMvpView mvpView) {

    }

    @Override
    public void detachView() {

    }

}
