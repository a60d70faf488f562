/*
 * Declares one no-argument, no-result callback: incrementIdeaNotifsNumber.
 */
package com.melvelia.advyteam.acc2assoc.menu;

public interface OnIdeaAdded {

    void incrementIdeaNotifsNumber();

}
