package com.melvelia.advyteam.acc2assoc.entities;

/**
 * One entry of the server's diploma code list (registration wizard).
 */
public class DiplomaCr extends CrEntity {

    public DiplomaCr() {
    }

    /**
     * The hint row of the spinner: a label with no code.
     */
    public DiplomaCr(String value) {
        super(value);
    }
}
