/*
 * Callbacks the third-step presenter drives. It hands over fetched diplomas and specialities,
 * reports the identical-membership check and the new request's reply, hides progress, and gets the
 * AppController whose queue its requests join.
 */
package com.melvelia.advyteam.acc2assoc.register.third_step;

import com.melvelia.advyteam.acc2assoc.entities.DiplomaCr;
import com.melvelia.advyteam.acc2assoc.entities.Member;
import com.melvelia.advyteam.acc2assoc.entities.SpecialityCr;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface RegisterThirdStepMvpView {

    void showDiploma(List<DiplomaCr> diplomaCrList);

    void showSpeciality(List<SpecialityCr> specialityCrList);

    void hideProgress();

    /**
     * isCheckCompleted is false only when the request failed; existIdenticalMembership is true
     * only with a non-null member.
     */
    void setExistIdenticalMembership(boolean isCheckCompleted, boolean existIdenticalMembership, Member member);

    void addNewMembershipRequest(String registrationNumber);

    AppController getAppController();

}
