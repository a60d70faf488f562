package com.melvelia.advyteam.acc2assoc.entities;

import java.io.Serializable;

/**
 * Gson model named by the listener interfaces; the app reads none of its fields yet.
 */
public class PolitiqueRh implements Serializable {

}
