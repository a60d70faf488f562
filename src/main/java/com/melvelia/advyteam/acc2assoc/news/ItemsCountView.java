package com.melvelia.advyteam.acc2assoc.news;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows which news card is on screen as "n / total", n counted from 1.
 */
public class ItemsCountView extends AppCompatTextView {

    private int position;

    public ItemsCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * newPosition is the number (from 1) of the card now shown; oldPosition is not used.
     */
    public void update(int newPosition, int oldPosition, int total) {
        position = newPosition;
        setText(total == 0 ? "" : newPosition + " / " + total);
    }

    /**
     * The number, from 1, of the card on screen.
     */
    public int getPosition() {
        return position;
    }
}
