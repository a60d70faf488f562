/*
 * Callback with no arguments; ProfileCompanyView uses it to fill its company fields.
 */
package com.melvelia.advyteam.acc2assoc.profile.company;

public interface OnCompanyInfosLoaded {
    void showCompanyInfos();
}
