/*
 * Binds PolitiqueRh items to rows of a ListView and opens a detail screen when a row is tapped.
 * Rows are recycled through a view holder kept in each row's tag. Every bind rewrites all the
 * fields, so a reused row keeps nothing from its previous item. The item list and the category
 * translation map belong to the caller and are held by reference, so the caller changes them and
 * then calls notifyDataSetChanged to refresh the rows.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.DownloadPicture;
import com.melvelia.advyteam.acc2assoc.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PolitiqueRhListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<PolitiqueRh> politiquesList;
    private Map<String, String> categoriesTranslation;

    /**
     * Stores the caller's list and map themselves, not copies, so later clear or addAll calls by
     * the activity change what getCount and getView see.
     */
    PolitiqueRhListAdapter(Context context, List<PolitiqueRh> politiquesList,
                           Map<String, String> categoriesTranslation){
        this.context = context;
        this.politiquesList = politiquesList;
        this.categoriesTranslation = categoriesTranslation;
    }

    @Override
    public int getCount() {
        return politiquesList.size();
    }

    @Override
    public Object getItem(int position) {
        return politiquesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PolitiqueRh politiqueRh = politiquesList.get(position);

        // The inflater is fetched on the first bind and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PolitiqueViewHolder holder;

        // A new row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.politique_rh_item, null);

            holder = new PolitiqueViewHolder();

            holder.ivPolitiquePicture = convertView.findViewById(R.id.iv_politique_picture);
            holder.tvInitiateur = convertView.findViewById(R.id.tv_politique_initiateur);
            holder.tvDate = convertView.findViewById(R.id.tv_politique_date);
            holder.tvTitle = convertView.findViewById(R.id.tv_politique_title);
            holder.tvPolitiqueCategory = convertView.findViewById(R.id.tv_polititque_category);
            holder.ivAttachment = convertView.findViewById(R.id.iv_attachment);

            convertView.setTag(holder);
        }
        else {
            holder = (PolitiqueViewHolder) convertView.getTag();
        }

        // A row without a picture gets the default drawable explicitly, so a recycled row never
        // keeps the previous item's image.
        if (politiqueRh.getPicture() != null){
            DownloadPicture.downloadImage(AppController.getInstance().getImageLoader(),
                    Api.GET_BASE_64_IMAGE + politiqueRh.getPicture(),
                    holder.ivPolitiquePicture,
                    AppController.getInstance().getOptions());
        }
        else {
            holder.ivPolitiquePicture.setImageResource(R.drawable.default_help_desk);
        }

        // Shows the translated label when the category code has an entry in the map. Otherwise it
        // falls back to the raw code, which is what appears until the translation request has
        // filled the map.
        if (categoriesTranslation.get(politiqueRh.getCategory()) != null)
            holder.tvPolitiqueCategory.setText(categoriesTranslation.get(politiqueRh.getCategory()));
        else
            holder.tvPolitiqueCategory.setText(politiqueRh.getCategory());

        // The creator name is shown as last name, then first name, separated by a space.
        holder.tvInitiateur.setText(String.format("%s %s",
                politiqueRh.getCreatorDetail().getLastName(),
                politiqueRh.getCreatorDetail().getFirstName()));
        holder.tvTitle.setText(politiqueRh.getLabel());
        try {
            // The created date must match the pattern exactly, with milliseconds, for example
            // year-month-dayThour:minute:second.millis. It is reformatted as a capitalised short
            // month name, the day and the year, such as "Mmm 5, yyyy".
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(politiqueRh.getCreatedDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The month abbreviation comes from the default locale, so its spelling follows the
            // device language.
            @SuppressLint("SimpleDateFormat") String month = new SimpleDateFormat("MMM").format(calendar.getTime());
            holder.tvDate.setText(String.format("%s %d, %d", Utils.upperCaseAllFirst(month),
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR)));
        }
        catch (ParseException exception){
            Log.e(context.getString(R.string.parse_exception), exception.getMessage(), exception);
            // If parsing fails, the raw date string is shown instead, so the row still has a date.
            holder.tvDate.setText(politiqueRh.getCreatedDate());
        }

        // The attachment icon is set to visible or gone on every bind, so its state never carries
        // over to a recycled row.
        if (politiqueRh.getAttachmentEntity() != null)
            holder.ivAttachment.setVisibility(View.VISIBLE);
        else holder.ivAttachment.setVisibility(View.GONE);

        convertView.setOnClickListener(v -> {
            // The detail screen receives the item and the whole translation map as Serializable
            // extras. The cast succeeds for the HashMap that PolitiqueRhView passes in.
            Intent intent = new Intent(context, ShowPolitiqueRhDetailsView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("politique_rh", politiqueRh);
            bundle.putSerializable("categories_translation", (Serializable) categoriesTranslation);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        return convertView;
    }

    /**
     * Caches the six child views of one row so that rebinding needs no lookups.
     */
    private static class PolitiqueViewHolder {

        private ImageView ivPolitiquePicture, ivAttachment;
        private TextView tvInitiateur, tvDate, tvTitle, tvPolitiqueCategory;
    }
}
