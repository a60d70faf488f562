package com.melvelia.advyteam.acc2assoc.messenger.Chat;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the chat's rows as they come and go.
 */
public class SlideUpItemAnimator extends DefaultItemAnimator {
}
