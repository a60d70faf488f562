/*
 * Fills a conversation_item row for each MessageList in the list. getView reuses recycled rows
 * through a view holder kept in the row's tag, then picks the other participant with otherEmployee
 * by comparing the last message's sender with the registration number given at construction. The
 * name, text, relative time, unread badge and circle-cropped picture of each row all come from
 * that conversation's last message and that employee.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Conversations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.messengerentities.MessageList;
import com.melvelia.advyteam.acc2assoc.utils.LoadPictureUtil;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.util.List;

/**
 * One row per conversation: the other employee, the last message, its age and the unread count.
 */
public class ConversationsAdapter extends ArrayAdapter<MessageList> {

    /**
     * Signed-in employee's registration number. equals is called on it, so it must not be null.
     */
    private final String myRegistrationNumber;

    ConversationsAdapter(Context context, List<MessageList> conversations, String myRegistrationNumber) {
        super(context, R.layout.conversation_item, conversations);
        this.myRegistrationNumber = myRegistrationNumber;
    }

    /**
     * The employee the signed-in one talks with in this conversation.
     */
    Employee otherEmployee(MessageList conversation) {
        Employee sender = conversation.getLastMessage().getSender();
        // Example: with my number "A12", a sender "A12" yields the receiver, and a sender "B7"
        // yields "B7" itself. The conversation's last message must not be null.
        return myRegistrationNumber.equals(sender.getRegistrationNumber())
                ? conversation.getLastMessage().getReceiver() : sender;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ConversationViewHolder holder;
        // No recycled row: inflate one and look up its views once, then store the holder in the
        // tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_item, parent, false);
            holder = new ConversationViewHolder();
            holder.civSenderMessageProfilePicture = convertView.findViewById(R.id.civ_conversation_picture);
            holder.tvSenderMessageName = convertView.findViewById(R.id.tv_conversation_name);
            holder.tvLastMessageSent = convertView.findViewById(R.id.tv_conversation_last_message);
            holder.tvLastMessageSentDate = convertView.findViewById(R.id.tv_conversation_date);
            holder.tvNumberUnreadMessage = convertView.findViewById(R.id.tv_conversation_unread);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag. Every view is set again below, so
            // nothing from the previous conversation stays.
            holder = (ConversationViewHolder) convertView.getTag();
        }
        MessageList conversation = getItem(position);
        Employee other = otherEmployee(conversation);
        holder.tvSenderMessageName.setText(String.format("%s %s", other.getFirstName(), other.getLastName()));
        holder.tvLastMessageSent.setText(conversation.getLastMessage().getContent());
        holder.tvLastMessageSentDate.setText(Utils.getTimeAgo(conversation.getLastMessage().getDate()));
        Integer unread = conversation.getNotSeenMessagesNumber();
        // A null, zero or negative count gives "", which also clears a count left on a recycled
        // row. For example, 3 shows "3" and 0 shows "".
        holder.tvNumberUnreadMessage.setText(unread != null && unread > 0 ? String.valueOf(unread) : "");
        // The picture address is the image endpoint followed by the employee's profile picture
        // value. The placeholder drawable is passed along with it.
        new LoadPictureUtil().loadCircleCropPicture(getContext(), Api.GET_BASE_64_IMAGE_RH + other.getProfilePicture(),
                R.drawable.profile_plasholder, holder.civSenderMessageProfilePicture);
        return convertView;
    }
}
