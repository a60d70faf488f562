package com.melvelia.advyteam.acc2assoc.main;

/**
 * State of the home activity that the menu and the notifications set: whether the home page
 * (accueil) is the one shown. One instance for the process, made on the first call.
 */
public class MainViewData {

    private static MainViewData instance;

    private boolean accueilSelected = true;

    private MainViewData() {
    }

    public static MainViewData getInstance() {
        if (instance == null) {
            instance = new MainViewData();
        }
        return instance;
    }

    public boolean isAccueilSelected() {
        return accueilSelected;
    }

    public void setAccueilSelected(boolean accueilSelected) {
        this.accueilSelected = accueilSelected;
    }
}
