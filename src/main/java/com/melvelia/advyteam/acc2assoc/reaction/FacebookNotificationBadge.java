/*
 * Shows one reaction's emoji and its count. setEmoji and setNumber both redraw through show.
 * setNumber also scales the badge up from half size when the count changes and animation is
 * enabled.
 */
package com.melvelia.advyteam.acc2assoc.reaction;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A reaction counter: the reaction's emoji followed by how many gave it. When animation is on
 * (the default), a new number pops in.
 */
public class FacebookNotificationBadge extends AppCompatTextView {

    /**
     * Indexed by Emoji ordinal, so the order of these strings must follow the order of the enum
     * constants. A constant beyond the sixth would index past the array's end.
     */
    private static final String[] EMOJI_TEXTS = {"\uD83D\uDE20", "\uD83D\uDE06", "\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE22", "\uD83D\uDE2E"};

    private Emoji emoji = Emoji.LIKE;
    private boolean animationEnabled = true;
    private int number;

    public FacebookNotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public void setEmoji(Emoji emoji) {
        this.emoji = emoji;
        show();
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setNumber(int number) {
        // The comparison is made before the assignment, so setting the same number again redraws
        // without animating.
        boolean changed = number != this.number;
        this.number = number;
        show();
        if (changed && animationEnabled) {
            // The badge starts at half size and grows to full size over 200 ms.
            setScaleX(0.5f);
            setScaleY(0.5f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    public int getNumber() {
        return number;
    }

    private void show() {
        setText(EMOJI_TEXTS[emoji.ordinal()] + " " + number);
    }
}
