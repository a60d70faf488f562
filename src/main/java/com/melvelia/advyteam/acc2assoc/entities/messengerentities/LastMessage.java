package com.melvelia.advyteam.acc2assoc.entities.messengerentities;

import java.io.Serializable;

/**
 * Gson model named by MessageList; the app reads none of its fields yet.
 */
public class LastMessage implements Serializable {

}
