/*
 * Callback carrying a filtered PolitiqueRh list and the JSON search criteria behind it;
 * PolitiqueRhView registers one through EventData.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;

import java.util.List;

import org.json.JSONObject;

public interface OnPolitiqueRhFiltred {
    void filter(List<PolitiqueRh> politiqueRhList, JSONObject objectToSearch);
}
