/*
 * Lists messages as compact rows, each with the sender's circular picture and the sender's first
 * name and text joined by " : ". Tapping the picture opens ChatView for that sender, passing the
 * sender's registration number as the "registrationNumber" extra. Holders are marked not
 * recyclable, so each row keeps the views and click listener set on its own bind.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.Message;
import com.melvelia.advyteam.acc2assoc.utils.LoadPictureUtil;

import java.util.ArrayList;

public class NewMessageAdapter extends RecyclerView.Adapter<NewMessageAdapter.MessageHolder> {

    private ArrayList<Message> listMsg;
    private EventData eventData = EventData.getInstance();
    private Context context;

    public NewMessageAdapter(ArrayList<Message> listMsg,Context context ) {
        this.listMsg = listMsg;
        this.context = context;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_message_item_template, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {

            final Message msg = listMsg.get(position);
            // A holder marked this way is not reused for other positions, so nothing set here has
            // to be cleared for a later row.
            holder.setIsRecyclable(false);

            // Uses the same picture address scheme and placeholder as MessageAdapter.
            new LoadPictureUtil().loadCircleCropPicture(this.context, Api.GET_BASE_64_IMAGE_RH + msg.getSender().getProfilePicture(), R.drawable.profile_plasholder, holder.imgSender);
            holder.tvSenderName.setText(msg.getSender().getFirstName() + " : " + msg.getMessage());
            // The listener captures this row's final msg, so a tap always opens the chat with the
            // sender shown in that row.
            holder.imgSender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, ChatView.class);
                    // The same extra key that ConversationsView uses to open ChatView.
                    intent.putExtra("registrationNumber",msg.getSender().getRegistrationNumber());
                    // Starting an activity from this context as it stands requires it to be an
                    // Activity context; Android otherwise needs a new-task flag.
                    context.startActivity(intent);
                }
            });

    }

    @Override
    public int getItemCount() {
        return listMsg.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder {

        TextView tvSenderName;
        ImageView imgSender;


        public MessageHolder(View itemView) {
            super(itemView);
            imgSender = itemView.findViewById(R.id.imgSender);
            // The name view is taken from the tvNomSender id.
            tvSenderName = itemView.findViewById(R.id.tvNomSender);
        }
    }
}
