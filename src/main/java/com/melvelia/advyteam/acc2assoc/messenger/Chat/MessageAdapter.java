/*
 * Shows a chat thread in a RecyclerView, one row per message, with every row inflated from the
 * same layout that holds two bubble groups. The signed-in employee is read once in the
 * constructor. Each bind shows one group and hides the other, depending on whether the message's
 * sender has that employee's registration number. A date header shows above a message when at
 * least two whole days have passed since the previous message.
 */
package com.melvelia.advyteam.acc2assoc.messenger.Chat;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.entities.Message;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.LoadPictureUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    /**
     * The adapter keeps the caller's list itself, not a copy, so the caller edits that list and
     * then notifies the adapter.
     */
    private ArrayList<Message> listMsg;
    private Context context;
    private Employee employee;

    public MessageAdapter(ArrayList<Message> listMsg,Context context ) {
        this.listMsg = listMsg;
        this.context = context;
        // Read once, so a change of signed-in user later is not seen by an adapter that already
        // exists.
        employee = AppController.getInstance().getDataManager().getCurrentUser().getEmployee();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The viewType is ignored, so every holder has both bubble groups and the bind step picks
        // one by visibility.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.revciver_msg_item_template, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        final Message message = listMsg.get(position);
        // Holders may be reused for other positions, so each bind must reset every view it might
        // have changed before.
        holder.setIsRecyclable(true);
        // A date header is only considered from the second message on, so the first row never gets
        // one here. A reused holder's header, from its previous row, is hidden first.
        holder.tvStartDate.setVisibility(View.GONE);
        if(position>0){
            // getTime gives milliseconds, and the conversion to days truncates: a 36-hour gap
            // gives 1, which is not above 1, so no header; a 50-hour gap gives 2, so the header
            // shows.
            long diff = message.getDate().getTime() - listMsg.get(position-1).getDate().getTime();
            if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 1){
                // For example, the 5th of March shows as 05-03 and then the year.
                holder.tvStartDate.setText(android.text.format.DateFormat.format("dd-MM-yyyy", message.getDate()));
                holder.tvStartDate.setVisibility(View.VISIBLE);
            }


        }

        // Messages from the signed-in employee go in the "Reciver" group. A null registration
        // number on the sender would throw here.
        if(message.getSender().getRegistrationNumber().equals(employee.getRegistrationNumber())){
            holder.tvMsgReciver.setText(message.getMessage());
            holder.tvNomReciver.setText(message.getSender().getFirstName()+" "+message.getSender().getLastName());
            // The image address is the base-64 image endpoint with the sender's picture value
            // appended, and a placeholder drawable is passed as well.
            new LoadPictureUtil().loadCircleCropPicture(this.context, Api.GET_BASE_64_IMAGE_RH + message.getSender().getProfilePicture(), R.drawable.profile_plasholder, holder.imgReciver);
            // 12-hour clock with a marker, so 14:05 shows as 02:05 PM.
            holder.tvDateReciver.setText(android.text.format.DateFormat.format("hh:mm a", message.getDate()));
            // Both visibilities are set on every bind because a reused holder may have shown the
            // other group.
            holder.rlReciver.setVisibility(View.VISIBLE);
            holder.rlSender.setVisibility(View.GONE);
        }
        else{
            holder.tvMsgSender.setText(message.getMessage());
            holder.tvNomSender.setText(message.getSender().getFirstName()+" "+message.getSender().getLastName());
            new LoadPictureUtil().loadCircleCropPicture(this.context, Api.GET_BASE_64_IMAGE_RH + message.getSender().getProfilePicture(), R.drawable.profile_plasholder, holder.imgSender);
            holder.tvDateSender.setText(android.text.format.DateFormat.format("hh:mm a", message.getDate()));
            holder.rlReciver.setVisibility(View.GONE);
            holder.rlSender.setVisibility(View.VISIBLE);

        }



    }

    @Override
    public int getItemCount() {
        return listMsg.size();
    }

    /**
     * Looks up each child view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    class MessageHolder extends RecyclerView.ViewHolder {

        TextView tvMsgReciver,tvNomReciver, tvMsgSender,tvNomSender, tvStartDate, tvDateReciver, tvDateSender;
        ImageView imgReciver, imgSender;
        RelativeLayout rlReciver, rlSender, rlTvNomReciver , rlTvNomSender;



        public MessageHolder(View itemView) {
            super(itemView);
            tvMsgReciver = itemView.findViewById(R.id.tvMsgReciver);
            imgReciver = itemView.findViewById(R.id.imgReciver);
            tvNomReciver = itemView.findViewById(R.id.tvNomReciver);
            tvMsgSender = itemView.findViewById(R.id.tvMsgSender);
            imgSender = itemView.findViewById(R.id.imgSender);
            tvNomSender = itemView.findViewById(R.id.tvNomSender);
            rlReciver = itemView.findViewById(R.id.rlReciver);
            rlSender = itemView.findViewById(R.id.rlSender);
            rlTvNomReciver = itemView.findViewById(R.id.rlTvNomReciver);
            rlTvNomSender = itemView.findViewById(R.id.rlTvNomSender);
            tvDateReciver = itemView.findViewById(R.id.tvDateReciver);
            tvDateSender = itemView.findViewById(R.id.tvDateSender);
            tvStartDate = itemView.findViewById(R.id.tvStartDate);

        }
    }
}
