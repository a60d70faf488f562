/*
 * Pairs an album's display name with its cover, which the album grid adapter reads directly.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

@SuppressWarnings("WeakerAccess")
public class Album {

    protected String name;

    protected String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }
}
