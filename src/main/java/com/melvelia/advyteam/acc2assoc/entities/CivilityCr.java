package com.melvelia.advyteam.acc2assoc.entities;

/**
 * One entry of the server's civility code list (registration wizard).
 */
public class CivilityCr extends CrEntity {

    public CivilityCr() {
    }

    /**
     * The hint row of the spinner: a label with no code.
     */
    public CivilityCr(String value) {
        super(value);
    }
}
