/*
 * A contract for progress displays that take a current value and a settable maximum.
 */
package com.melvelia.advyteam.acc2assoc.dialog;

    public interface Determinate {
        public void setProgress(int progress);

        public void setMax(int max);
    }
