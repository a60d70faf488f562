/*
 * Declares one operation that receives a float animation speed.
 */
package com.melvelia.advyteam.acc2assoc.dialog;

public interface Indeterminate {
	void setAnimationSpeed(float speed);
}
