/*
 * Binds a presenter to a view and later releases it.
 */
package com.melvelia.advyteam.acc2assoc.presenter;

public interface Presenter<V> {

    void attachView(V view);

    void detachView();
}
