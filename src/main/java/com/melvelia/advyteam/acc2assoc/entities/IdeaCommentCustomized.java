package com.melvelia.advyteam.acc2assoc.entities;

import java.io.Serializable;

/**
 * Gson model named by the entities around it; the app reads none of its fields yet.
 */
public class IdeaCommentCustomized implements Serializable {

}
