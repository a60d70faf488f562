/*
 * Callback that receives whether a membership exists, whether it is identical, and the matching
 * member.
 */
package com.melvelia.advyteam.acc2assoc.register;

import com.melvelia.advyteam.acc2assoc.entities.Member;

public interface OnMemberAlreadyExist {
	void onMembershipAlreadyExist(boolean isExist, boolean isIdentical, Member member);
}
