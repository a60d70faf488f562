/*
 * Callbacks the first-step presenter uses to show the civility list, report the
 * identical-membership check, hide progress, and reach the AppController request queue.
 */
package com.melvelia.advyteam.acc2assoc.register.first_step;

import com.melvelia.advyteam.acc2assoc.entities.CivilityCr;
import com.melvelia.advyteam.acc2assoc.entities.Member;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface RegisterFirstStepMvpView {
	void showCiviliy(List<CivilityCr> civilityCrList);
	void setExistIdenticalMembership(boolean existIdentical, boolean membershipRequestExist, Member member);
	void hideProgress();
	AppController getAppController();
}
