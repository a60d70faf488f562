package com.melvelia.advyteam.acc2assoc.utils.ecpagerview;

import java.io.Serializable;

/**
 * Data of one card of the news pager: the code of the picture shown as its cover. Serializable
 * because a card's data travels in Intents and Bundles.
 */
public interface ECCardData extends Serializable {

    String getNewsCover();
}
