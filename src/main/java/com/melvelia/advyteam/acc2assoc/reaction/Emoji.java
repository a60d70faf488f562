/*
 * Six reaction kinds; their ordinal() values follow this alphabetical declaration order.
 */
package com.melvelia.advyteam.acc2assoc.reaction;

public enum Emoji{
    ANGRY,
    HAHA,
    LIKE,
    LOVE,
    SAD,
    WOW
}
