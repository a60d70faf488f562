/*
 * Fills directory rows from a list of Employee records: each row shows the full name, position
 * label and a round profile picture, plus buttons to email, call or open a chat with that
 * employee. onCreateViewHolder inflates the item template into a ViewHolder. onBindViewHolder
 * reads the employee at the bound position, sets texts and button visibility, and attaches click
 * listeners plus a touch listener that slides the row aside to reveal a details panel. The list is
 * kept by reference, so the owning screen appends to it or clears it and then calls
 * notifyDataSetChanged. Both holder classes opt out of recycling.
 */
package com.melvelia.advyteam.acc2assoc.annuaire;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.LoadPictureUtil;

import java.util.ArrayList;

public class AnnuaireContactArrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, not a copy: the row count and every bind read it directly, so rows
     * only match it after the caller notifies the adapter.
     */
    private ArrayList<Employee> contacts;

    /**
     * Set on each ACTION_DOWN to the raw touch x minus the row's current left margin.
     */
    private int _xDelta;
    /**
     * View types returned by getItemViewType: 0 for the first position, 2 for all others.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 2;
    private ArrayList<Employee> contactsHeader;
    private ViewHeaderHolder headerHolder;

    DataManager dataManager;
    private Context context;

    /**
     * Stores the list and context and takes the data manager from the app singleton. The context
     * loads pictures and starts every intent. The call button also casts it to Activity to request
     * a permission, so that path needs an Activity context.
     */
    public AnnuaireContactArrayAdapter(int layoutResourceId, ArrayList<Employee> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
        this.contactsHeader = contactsHeader;
        this.dataManager = AppController.getInstance().getDataManager();
    }

    /**
     * Holds a name, position and the three action buttons; a click on its root view only logs the
     * holder's layout position.
     */
    static class ViewHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNom;
        TextView tvPost;
        ImageView imgCall, imgMail, imgMessanger;

        public ViewHeaderHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            // Opting out of recycling means this holder is never reused for another position once
            // it leaves the screen.
            setIsRecyclable(false);
            tvNom = v.findViewById(R.id.tvNom);
            tvPost = v.findViewById(R.id.tvPost);
            imgCall = v.findViewById(R.id.btnCall);
            imgMail = v.findViewById(R.id.btnMail);
            imgMessanger = v.findViewById(R.id.btnMessanger);
        }

        @Override
        public void onClick(View view) {
            Log.d("onclick", "onClick " + getLayoutPosition() + " ");
        }
    }

    /**
     * A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        return (null == contacts) ? 0 : contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.annuaire_item_template, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {

        if (holder instanceof ViewHolder) {

                final ViewHolder itemHolder = (ViewHolder) holder;

                // String.format prints a null first or last name as the text null.
                itemHolder.tvNomContac.setText(String.format("%s %s", contacts.get(listPosition).getFirstName(), contacts.get(listPosition).getLastName()));
                // The position label needs both the affectation and its position; otherwise the
                // text is set to empty so the row shows no label.
                if (contacts.get(listPosition).getAffectation() != null && contacts.get(listPosition).getAffectation().getAffectedPosition() != null)
                    itemHolder.tvPostContact.setText(contacts.get(listPosition).getAffectation().getAffectedPosition().getLabel());
                else itemHolder.tvPostContact.setText("");
                // A picture name is loaded only when it is non-empty, non-null and not the literal
                // error. "".equals(null) is false, so a null value reaches the null test instead
                // of throwing. The name is appended to the base-64 image endpoint, with the
                // placeholder drawable passed alongside; in every other case the placeholder is
                // set directly.
                if (!"".equals(contacts.get(listPosition).getProfilePicture()) && contacts.get(listPosition).getProfilePicture() != null && !"error".equals(contacts.get(listPosition).getProfilePicture()))
                    new LoadPictureUtil().loadCircleCropPicture(context, Api.GET_BASE_64_IMAGE_RH + contacts.get(listPosition).getProfilePicture(), R.drawable.profile_plasholder, itemHolder.imgContact);
                else
                    itemHolder.imgContact.setImageResource(R.drawable.profile_plasholder);
                itemHolder.imgContact.setOnClickListener(v -> {
                });
                // A null or empty email hides the button; the phone check below follows the same
                // rule.
                if (TextUtils.isEmpty(contacts.get(listPosition).getEmail())) {
                    itemHolder.imgEmail.setVisibility(View.GONE);

                } else itemHolder.imgEmail.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(contacts.get(listPosition).getBusinessPhone())) {
                    itemHolder.imgCall.setVisibility(View.GONE);

                } else itemHolder.imgCall.setVisibility(View.VISIBLE);

                // Builds an email intent with the message/rfc822 type and the employee's address
                // as the only recipient and shows it through a chooser. When no app can handle it,
                // ActivityNotFoundException is caught and a toast is shown instead.
                itemHolder.imgEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{contacts.get(listPosition).getEmail()});
                        try {
                            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Opens the chat screen, passing the employee's registration number as the
                // registrationNumber extra.
                itemHolder.imgMessanger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatView.class);
                        intent.putExtra("registrationNumber", contacts.get(listPosition).getRegistrationNumber());
                        context.startActivity(intent);
                    }
                });

                // Without CALL_PHONE granted, a tap only asks for the permission with request code
                // 1 and places no call, so the user has to tap again after granting it. With the
                // permission, ACTION_CALL dials the business phone directly instead of opening a
                // dialer.
                itemHolder.imgCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                    1);
                        } else {
                            context.startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + contacts.get(listPosition).getBusinessPhone())));
                        }

                    }
                });

                // Acts as a toggle: any touch that ends in ACTION_UP flips the row between closed
                // (left margin 0, details hidden) and open (margin shifted, details shown). Moves
                // are not tracked, so a plain tap opens or closes the row just as a drag does.
                itemHolder.llContactItem.setOnTouchListener(new View.OnTouchListener() {
                    // The open state and panel width live in this listener, which is created anew
                    // on each bind.
                    boolean isOpen = false;
                    int llDetailsWidth = 0;

                    public boolean onTouch(View view, MotionEvent event) {
                        final int X = (int) event.getRawX();
                        // The width is re-read on every event because it is 0 until the panel has
                        // been laid out.
                        if (itemHolder.llDetailsContactItem != null)
                            llDetailsWidth = itemHolder.llDetailsContactItem.getWidth();
                        // Masking drops the pointer index bits so multi-touch action codes compare
                        // as their base action.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                // The row's layout params are cast to RelativeLayout.LayoutParams
                                // here and while animating, so the row must sit inside a
                                // RelativeLayout or the cast throws.
                                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                _xDelta = X - lParams.leftMargin;
                                break;

                            case MotionEvent.ACTION_UP:
                                // if open the llDetailsContactItem goes to initial position (closed)
                                if (isOpen) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                            view.getLayoutParams();
                                    // Closing runs two animations at once. The left margin goes
                                    // from its current value back to 0 over 300 ms with a layout
                                    // request each frame, while the details panel fades out over
                                    // 200 ms and is set to GONE when the fade ends.
                                    ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, 0);
                                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                            layoutParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
                                            view.requestLayout();
                                        }
                                    });
                                    // Alpha animation
                                    Animation fadeOutAlpha = new AlphaAnimation(1, 0);
                                    fadeOutAlpha.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            itemHolder.llDetailsContactItem.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    fadeOutAlpha.setDuration(200);
                                    itemHolder.llDetailsContactItem.startAnimation(fadeOutAlpha);
                                    // set duration for animation and start the animations
                                    valueAnimator.setDuration(300);
                                    valueAnimator.start();
                                    // The flag flips at once, not when the animations finish, so
                                    // the next ACTION_UP opens the row again even mid-animation.
                                    isOpen = false;
                                } else {

                                    // 2/3 of the details panel width
                                    final int newLeftMargin = (2 * llDetailsWidth) / 3;

                                    // start animating the view
                                    Animation animation = new Animation() {
                                        @Override
                                        protected void applyTransformation(float interpolatedTime,
                                                                           Transformation t) {
                                            // Each frame makes the panel visible and fully opaque,
                                            // so it shows from the first frame even after an
                                            // earlier close set it to GONE.
                                            itemHolder.llDetailsContactItem.setVisibility(View.VISIBLE);
                                            // interpolatedTime runs from 0 to 1 over the 500 ms.
                                            // With a 300 px panel, newLeftMargin is 200 and the
                                            // margin is 100 halfway through.
                                            int newMargin = (int) (newLeftMargin * interpolatedTime);

                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                                    view.getLayoutParams();

                                            layoutParams.leftMargin = newMargin;
                                            view.setLayoutParams(layoutParams);
                                            itemHolder.llDetailsContactItem.setAlpha(1);
                                        }
                                    };
                                    animation.setDuration(500);
                                    // The Animation is started on the row itself, but its only
                                    // effect is the margin change made in applyTransformation.
                                    view.startAnimation(animation);
                                    isOpen = true;
                                }

                                break;
                        }

                        // Returning true consumes the gesture from ACTION_DOWN onward; a view that
                        // declines ACTION_DOWN is not sent the later ACTION_UP that drives the
                        // toggle.
                        return true;
                    }

                });

        }

    }

    /**
     * Position 0 reports TYPE_HEADER and every other position TYPE_ITEM; onCreateViewHolder builds
     * the same ViewHolder for both.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Looks up each row subview once when the holder is built; an id absent from the inflated
     * layout leaves its field null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomContac;
        public TextView tvPostContact;

        public ImageView imgContact;
        public LinearLayout llContactItem;
        public LinearLayout llDetailsContactItem;
        public ImageView imgCall, imgEmail, imgMessanger, imgConnected;

        public ViewHolder(View v) {
            super(v);

            setIsRecyclable(false);
            tvNomContac = v.findViewById(R.id.tvNom);
            tvPostContact = v.findViewById(R.id.tvPost);

            imgContact = v.findViewById(R.id.profile_image);
            llContactItem = v.findViewById(R.id.llContactItem);
            llDetailsContactItem = v.findViewById(R.id.llDetailsContactItem);
            imgCall = v.findViewById(R.id.btnCall);
            imgEmail = v.findViewById(R.id.btnMail);
            imgMessanger = v.findViewById(R.id.btnMessanger);
            imgConnected = v.findViewById(R.id.iv_connected);
        }
    }

}
