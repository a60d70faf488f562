package com.melvelia.advyteam.acc2assoc.utils.ecpagerview;

/**
 * Data of one card of the news pager: the code of the picture shown as its cover.
 */
public interface ECCardData {

    String getNewsCover();
}
