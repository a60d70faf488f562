/*
 * Callback through which the filter presenter returns success and the filtered policy list.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh.filter;

import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;

import java.util.List;

public interface FilterPolitiqueMvpView {
    void filterPolitiqueRh(boolean isSucceed, List<PolitiqueRh> filterPolitiqueRh);
}
