/*
 * Callback that hands over an employee's skills as a single string.
 */
package com.melvelia.advyteam.acc2assoc.profile.skills;

public interface OnEmployeeSkillsLoaded {
    void showSkills(String skills);
}
