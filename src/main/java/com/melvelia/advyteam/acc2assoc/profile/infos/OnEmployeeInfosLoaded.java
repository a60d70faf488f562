/*
 * Callback run when employee profile details have finished loading.
 */
package com.melvelia.advyteam.acc2assoc.profile.infos;

public interface OnEmployeeInfosLoaded {
    void showEmployeeInfos();
}
