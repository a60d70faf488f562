package com.melvelia.advyteam.acc2assoc.entities;

import java.io.Serializable;

/**
 * The job an employee's affectation names; the app shows its label.
 */
public class AffectedJob implements Serializable {

    private String label;

    public String getLabel() {
        return label;
    }
}
