package com.melvelia.advyteam.acc2assoc.entities;

/**
 * One entry of the server's speciality code list (registration wizard).
 */
public class SpecialityCr extends CrEntity {

    public SpecialityCr() {
    }

    /**
     * The hint row of the spinner: a label with no code.
     */
    public SpecialityCr(String value) {
        super(value);
    }
}
