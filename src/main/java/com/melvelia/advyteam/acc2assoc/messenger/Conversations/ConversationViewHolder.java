/*
 * Holds references to one conversation row's views: the profile picture, the sender's name, the
 * date and text of the last message, an online indicator and an unread count. The fields have
 * package access and no setters, so only code in this package can fill them, and the empty
 * constructor leaves them null until that happens. Code outside the package reads them through the
 * getters.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Conversations;

import android.widget.ImageView;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;

public class ConversationViewHolder {
    CircularImageView civSenderMessageProfilePicture;
    TextView tvSenderMessageName,tvLastMessageSentDate,tvLastMessageSent;
    ImageView ivOnlineIndicator;
    TextView tvNumberUnreadMessage;

    ConversationViewHolder() {
    }

    public CircularImageView getCivSenderMessageProfilePicture() {
        return civSenderMessageProfilePicture;
    }

    public TextView getTvSenderMessageName() {
        return tvSenderMessageName;
    }

    public TextView getTvLastMessageSentDate() {
        return tvLastMessageSentDate;
    }

    public TextView getTvLastMessageSent() {
        return tvLastMessageSent;
    }

    public ImageView getIvOnlineIndicator() {
        return ivOnlineIndicator;
    }

    public TextView getTvNumberUnreadMessage() {
        return tvNumberUnreadMessage;
    }
}
