/*
 * Binds a caller-owned list of notifications to recycled list rows. Each row shows a relative
 * timestamp, the translated body, the sender's full name, an avatar and a card style that depends
 * on the seen flag. getView inflates a row only when no recycled view is given and caches its
 * child views in a holder stored as the view's tag. The private chain convertDateTimeToDuration →
 * getPastDate → getDuration → setSeconds/Minutes/Hours/DaysMonthsYears turns a timestamp string
 * into a localized "ago" phrase by picking the largest unit that fits.
 */
package com.melvelia.advyteam.acc2assoc.notification;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.CircularImageView;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Notification> notificationList;
    private Context context;

    /**
     * Keeps the caller's list reference rather than a copy, so rows the caller adds or removes
     * appear once it calls notifyDataSetChanged.
     */
    NotificationsListAdapter(List<Notification> notificationList, Context context) {
        this.notificationList = notificationList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Notification getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes whenever a row is inserted above.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        Notification notification = notificationList.get(position);
        NotificationViewHolder holder;
        // A recycled view already carries its holder in its tag, so lookups by id happen only once
        // per inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.notification_item, null);
            holder = setupViewHolder(view, position);

        } else {
            holder = (NotificationViewHolder) view.getTag();
        }

        // The timestamp text comes from Utils, not from this class's own duration helpers.
        holder.tvNotificationTimestamp.setText(Utils.getDifferenceBetweenDatesForNotifications(notification.getDate()));

        holder.tvNotificationBody.setText(notification.getTranslatedBody());

        // Rows whose sender has not been fetched yet show an empty name; the text must be set in
        // both branches because a recycled row would otherwise keep the previous sender.
        if (notification.getEmployeeEntity() != null) {
            holder.tvNotifierName.setText(String.format("%s %s", notification.getEmployeeEntity().getFirstName().trim(), notification.getEmployeeEntity().getLastName().trim()));
        } else {
            holder.tvNotifierName.setText("");
        }

        if (notification.getEmployeeEntity() != null) {

            boolean profilePictureNotNull = notification.getEmployeeEntity().getProfilePicture() != null;

            // The non-short-circuit | evaluates all three tests, which is harmless because
            // "".equals and "error".equals return false for null; a picture that is empty, null or
            // "error" gets the placeholder.
            if ("".equals(notification.getEmployeeEntity().getProfilePicture()) | !profilePictureNotNull | "error".equals(notification.getEmployeeEntity().getProfilePicture())) {

                holder.civNotifierPicture.setImageResource(R.drawable.anonymous);

            } else {
                // The image URL is the base endpoint followed by the stored picture value.
                DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(), Api.GET_BASE_64_IMAGE_RH + notification.getEmployeeEntity().getProfilePicture(), holder.civNotifierPicture, AppController.getInstance().getOptions());
            }

        } else {
            holder.civNotifierPicture.setImageResource(R.drawable.anonymous);
        }

        setCardBackgroundColor(holder.cvNotification, notification);

        return view;
    }

    /**
     * Both states set colour and elevation explicitly because a recycled card keeps the style of
     * the row it showed before.
     */
    private void setCardBackgroundColor(CardView view, Notification notification) {
        if (!notification.getSeen()) {
            // Unseen rows get an opaque grey card raised to elevation 15.
            view.setCardBackgroundColor(Color.parseColor("#DCDCDC"));
            view.setCardElevation(15);
        }
        if (notification.getSeen()) {
            // The leading 00 alpha makes seen cards fully transparent and flat.
            view.setCardBackgroundColor(Color.parseColor("#00FFFFFF"));
            view.setCardElevation(0);
        }
    }

    private NotificationViewHolder setupViewHolder(View view, int position) {
        final NotificationViewHolder holder = new NotificationViewHolder();
        holder.civNotifierPicture = view.findViewById(R.id.civ_notifier_picture);
        // The position tag is set only when the row is inflated, so a recycled row keeps the
        // position it was first built for.
        holder.civNotifierPicture.setTag(position);
        holder.tvNotifierName = view.findViewById(R.id.tv_notifier_name);
        holder.tvNotificationTimestamp = view.findViewById(R.id.tv_notif_timestamp);
        holder.cvNotification = view.findViewById(R.id.cv_notification);
        holder.tvNotificationBody = view.findViewById(R.id.tv_notif_body);
        view.setTag(holder);
        return holder;
    }

    private String convertDateTimeToDuration(String inputDate) {
        String output = "";

        try {
            Date notificationPastDate = getPastDate(inputDate);
            Date currentDate = new Date();
            output = getDuration(currentDate, notificationPastDate);

        } catch (ParseException ex) {
            Log.e("error", ex.getMessage(), ex);
        }
        return output;
    }

    @NonNull
    private String getDuration(Date currentDate, Date notificationPastDate) {
        String output;
        // Each unit is the same millisecond difference truncated on its own, so 90 s gives seconds
        // 90 and minutes 1.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - notificationPastDate.getTime());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - notificationPastDate.getTime());
        long hours = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - notificationPastDate.getTime());
        long days = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - notificationPastDate.getTime());
        // The first unit under its limit wins: 90 s fails the seconds test and becomes
        // setMinutes(1), and 30 hours falls through to days 1.
        if (seconds < 60) {
            output = setSeconds(seconds);
        } else if (minutes < 60) {
            output = setMinutes(minutes);
        } else if (hours < 24) {
            output = setHours(hours);
        } else {
            output = setDaysMonthsYears(days);
        }
        return output;
    }

    private Date getPastDate(String inputDate) throws ParseException {

        // The 'Z' is matched as a literal character, so the string is read in the device's default
        // time zone, and then one hour is added to the result.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date notificationPastDate = formatter.parse(inputDate);
        Calendar c = Calendar.getInstance();
        c.setTime(notificationPastDate);
        c.add(Calendar.HOUR_OF_DAY, 1);
        return c.getTime();
    }

    @NonNull
    private String setDaysMonthsYears(long days) {
        // Months are counted as 30 days and years as 12 such months: 45 days gives months 1, and
        // 400 days gives months 13, which becomes setYears(13) and then 1 year.
        int MIN_JOUR = 30;
        String output;

        if (days < MIN_JOUR) {
            output = setDays(days);
        } else {
            long months = (int) days / MIN_JOUR;
            int MIN_MOIS = 12;
            if (months < MIN_MOIS) {
                output = setMonths(months);
            } else {
                output = setYears((int) months);
            }
        }

        return output;
    }

    @NonNull
    private String setYears(int months) {
        String output;
        int MIN_MOIS = 12;
        // Integer division truncates, so 25 months shows as 2 years.
        long years = months / MIN_MOIS;
        if (years == 1) {
            output = context.getString(R.string.il_y_a_une_annee);
        } else {
            output = context.getString(R.string.il_y_a) + " " + years + " " + context.getString(R.string.annees);
        }
        return output;
    }

    @NonNull
    private String setMonths(long months) {
        String output;
        if (months == 1) {
            output = context.getString(R.string.il_y_a_un_mois);
        } else {
            output = context.getString(R.string.il_y_a) + " " + months + " " + context.getString(R.string.mois);
        }
        return output;
    }

    @NonNull
    private String setDays(long days) {
        String output;
        if (days == 1) {
            output = context.getString(R.string.il_y_a_un_jour);
        } else {
            output = context.getString(R.string.il_y_a) + " " + days + " " + context.getString(R.string.jours);
        }
        return output;
    }

    @NonNull
    private String setHours(long hours) {
        String output;
        if (hours == 1) {
            output = context.getString(R.string.il_y_a_une_heure);
        } else {
            output = context.getString(R.string.il_y_a) + " " + hours + " " + context.getString(R.string.heures);
        }
        return output;
    }

    @NonNull
    private String setMinutes(long minutes) {
        String output;
        if (minutes == 1) {
            output = context.getString(R.string.il_y_a_une_minute);
        } else {
            output = context.getString(R.string.il_y_a) + " " + minutes + " " + context.getString(R.string.minutes);
        }
        return output;
    }

    @NonNull
    private String setSeconds(long seconds) {
        String output;
        // A negative difference, meaning a timestamp later than the device clock, is shown like a
        // single second.
        if (seconds == 1 || seconds < 0) {
            output = context.getString(R.string.il_y_a_une_seconde);
        } else {
            output = context.getString(R.string.il_y_a) + " " + seconds + " " + context.getString(R.string.secondes);
        }
        return output;
    }

    /**
     * Caches the five child views of one row so that recycled rows skip findViewById.
     */
    private static class NotificationViewHolder {

        CircularImageView civNotifierPicture;

        TextView tvNotifierName;

        TextView tvNotificationTimestamp;

        CardView cvNotification;

        TextView tvNotificationBody;
    }
}
