/*
 * Callback delivering an employee's degree list, birthday and membership date strings.
 */
package com.melvelia.advyteam.acc2assoc.profile.widgets;

import com.melvelia.advyteam.acc2assoc.entities.Degree;

import java.util.List;

public interface OnWidgetsDataLoaded {
    void showWidgets(List<Degree> employeeDegree, String birthday, String dateAdhesion);
}
