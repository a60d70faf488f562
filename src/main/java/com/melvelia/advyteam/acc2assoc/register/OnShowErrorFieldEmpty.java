/*
 * Callback that receives a server JSON response so it can show empty-field errors.
 */
package com.melvelia.advyteam.acc2assoc.register;

import org.json.JSONObject;

public interface OnShowErrorFieldEmpty {
	void showFieldEmptyError(JSONObject response);
}
