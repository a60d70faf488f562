/*
 * Gives a presenter the screen's activity and context.
 */
package com.melvelia.advyteam.acc2assoc.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public interface MvpView {

    FragmentActivity getActivity();

    Context getContext();
}
