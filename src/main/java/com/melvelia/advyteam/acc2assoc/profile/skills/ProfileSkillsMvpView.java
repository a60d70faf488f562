/*
 * View contract for the skills presenter: access to the request queue, plus one outcome callback
 * for removing a skill and one for adding a skill.
 */
package com.melvelia.advyteam.acc2assoc.profile.skills;

import com.melvelia.advyteam.acc2assoc.utils.AppController;

public interface ProfileSkillsMvpView {
    AppController getAppController();
    void onSkillsUpdated(boolean success, int remainingTagsCount, String[] tags);
    void onSkillsUpdated(boolean success, String oldSkills, String newSkill);
}
