/*
 * Edits the HR policy filter as a dialog: title text, a start and end creation date, and one
 * category picked from a counter list. The current filter arrives as JSON in the "object"
 * argument, together with the category counters and their translations. Pickers and cancel icons
 * keep the shown dates, the day/month/year strings and the query bounds in step, and reject an end
 * before the start. Search or reset writes the JSON and hands it to FilterPolitiquePresenter. The
 * result returns through filterPolitiqueRh, which closes the dialog and forwards the list and
 * filter JSON to the listener held by EventData.
 */
package com.melvelia.advyteam.acc2assoc.politiquerh.filter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.CategoryCounter;
import com.melvelia.advyteam.acc2assoc.entities.PolitiqueRh;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterPolitiqueDialogFragment extends DialogFragment implements FilterPolitiqueMvpView, DatePickerDialog.OnDateSetListener {

    private EditText etTitle;
    private ImageView ivChooseDateDebut;
    private ImageView ivChooseDateFin;
    private ImageView ivCancelDateDebut;
    private ImageView ivCancelDateFin;
    private TextView tvDateDebut;
    private TextView tvDateFin;
    private ListView lvCounter;

    private Button btnSearch;
    private Button btnCancel;
    private PolitiqueRhCounterAdapter adapter;
    private List<CategoryCounter> categoriesCounter;
    private Map<String, String> categoriesTranslation;

    /**
     * Current filter; read from the arguments, written on search or reset, and forwarded with the
     * results.
     */
    private JSONObject joToSearch;
    /**
     * Category from the incoming filter, used only to preselect a row; categoryToSearch follows
     * later taps.
     */
    private String category =null;
    private String categoryToSearch;
    /**
     * Bounds in the form yyyy-MM-ddT20:00:00.000Z; null means no bound and removes the key when
     * put into the JSON.
     */
    private String debutToSearch;
    private String finToSearch;
    private DatePickerDialog dpDeb;
    private DatePickerDialog dpFin;
    /**
     * Chosen dates as zero-padded strings; an empty startDay or endDay means no date has been
     * loaded or picked.
     */
    private String startDay = "", startMonth = "", startYear = "";
    private String endDay = "", endMonth = "", endYear = "";

    private MelveliaProgress progress;

    private FilterPolitiquePresenter presenter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.filter_politique_dialog, null);
        builder.setView(dialogView);

        // Attached before any handler can call it; detached in onDestroyView.
        presenter = new FilterPolitiquePresenter();
        presenter.attachView(this);

        setUpViewElements(dialogView);
        categoriesCounter = new ArrayList<>();
        categoriesTranslation = new HashMap<>();
        Bundle mArgs = getArguments();
        // Without arguments the dialog opens, but no list, progress indicator or button handlers
        // are set up.
        if (mArgs != null) {
            progress = MelveliaProgress.create(getContext())
                    .setSize(75, 75)
                    .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setCancellable(true);
            try {
                // optString returns "" for a missing key, so an absent category or date reads as
                // an empty string here.
                joToSearch = new JSONObject(getArguments().getString("object"));
                String titleToSearch = joToSearch.optString("titleTextSearch");
                category = joToSearch.optString("category");
                categoryToSearch = joToSearch.optString("category");
                debutToSearch = joToSearch.optString("minCreatedDate");
                finToSearch = joToSearch.optString("maxCreatedDate");
                etTitle.setText(titleToSearch);
                // Puts the cursor after the restored title.
                etTitle.setSelection(titleToSearch.length());
                getStartDate();
                getEndDate();


            } catch (JSONException e) {
                Log.e(getString(R.string.json_error), e.getMessage(), e);
            }


            // These replace the empty defaults above; setCategoriesList then changes the received
            // list in place.
            categoriesCounter = (List<CategoryCounter>) getArguments().getSerializable("categories");
            categoriesTranslation = (Map<String, String>) getArguments().getSerializable("translation");
            setCategoriesList();
            adapter.notifyDataSetChanged();

            chooseStartDateClick();
            chooseEndDateClick();
            cancelStartDateClick();
            cancelEndDateClick();
            categoryClick();

            // Writes all four keys and asks the presenter to filter; progress and dialog are
            // closed in filterPolitiqueRh when the result comes back. A null date or category
            // removes its key from the JSON.
            btnSearch.setOnClickListener(v -> {
                progress.show();
                try {

                    joToSearch.put("titleTextSearch", etTitle.getText().toString().trim());
                    joToSearch.put("minCreatedDate", debutToSearch);
                    joToSearch.put("maxCreatedDate", finToSearch);
                    joToSearch.put("category", categoryToSearch);

                    presenter.filterPolitiqueRh(joToSearch);

                } catch (JSONException e) {
                    progress.dismiss();
                    Log.e(getString(R.string.json_error), e.getMessage(), e);
                }

            });

            // Reset: putting null removes each key, so the presenter gets the filter with no
            // title, dates or category.
            btnCancel.setOnClickListener(v -> {
                progress.show();
                try {

                    joToSearch.put("titleTextSearch", null);
                    joToSearch.put("minCreatedDate", null);
                    joToSearch.put("maxCreatedDate", null);
                    joToSearch.put("category", null);

                    presenter.filterPolitiqueRh(joToSearch);

                } catch (JSONException e) {
                    progress.dismiss();
                    Log.e(getString(R.string.json_error), e.getMessage(), e);
                }

            });

        }
        return builder.create();
    }

    private void setUpViewElements(View v) {
        etTitle = v.findViewById(R.id.et_title);
        ivChooseDateDebut = v.findViewById(R.id.iv_choose_date_debut);
        ivChooseDateFin = v.findViewById(R.id.iv_choose_date_fin);
        ivCancelDateDebut = v.findViewById(R.id.iv_cancel_date_debut);
        ivCancelDateFin = v.findViewById(R.id.iv_cancel_date_fin);
        tvDateDebut = v.findViewById(R.id.tv_date_debut);
        tvDateFin = v.findViewById(R.id.tv_date_fin);
        lvCounter = v.findViewById(R.id.lv_counter);
        btnSearch = v.findViewById(R.id.btn_search);
        btnCancel = v.findViewById(R.id.btn_cancel);
    }




    /**
     * Splits "minCreatedDate" on T, then on "-", into year, month and day, shown as dd/MM/yyyy and
     * kept for the picker. The part before T must have at least three dash-separated pieces; an
     * empty value leaves view and fields unchanged.
     */
    private void getStartDate() {
        String oldDate = joToSearch.optString("minCreatedDate");
        if (!"".equals(oldDate)) {
            String[] ChunkDate = oldDate.split("T");
            String newDate = ChunkDate[0];
            String[] finalChunkDate = newDate.split("-");
            startDay = finalChunkDate[2];
            startMonth = finalChunkDate[1];
            startYear = finalChunkDate[0];
            tvDateDebut.setText(startDay + "/" + startMonth + "/" + startYear);
            ivCancelDateDebut.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Same as getStartDate, for "maxCreatedDate" and the end fields.
     */
    private void getEndDate() {

        String oldDate = joToSearch.optString("maxCreatedDate");
        if (!"".equals(oldDate)) {
            String[] ChunkDate = oldDate.split("T");
            String newDate = ChunkDate[0];
            String[] finalChunkDate = newDate.split("-");
            endDay = finalChunkDate[2];
            endMonth = finalChunkDate[1];
            endYear = finalChunkDate[0];
            tvDateFin.setText(endDay + "/" + endMonth + "/" + endYear);
            ivCancelDateFin.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sums every category total into a "Total" row put at index 0, unless a row equal to it by
     * CategoryCounter.equals is already there. Real categories then start at index 1. The row
     * matching the incoming category is selected, the last match winning; an empty category
     * selects row 0.
     */
    private void setCategoriesList() {
        int total = 0;
        for (int i = 0; i < categoriesCounter.size(); i++) {
            total += categoriesCounter.get(i).getTotal();
        }

        CategoryCounter categoryCounter = new CategoryCounter(total, "Total");
        if (!(categoriesCounter.contains(categoryCounter)))
            categoriesCounter.add(0, new CategoryCounter(total, "Total"));

        adapter = new PolitiqueRhCounterAdapter(getContext(), categoriesCounter, categoriesTranslation, 0);
        lvCounter.setAdapter(adapter);
        if (!"".equals(category)) {
            // Starts at 1 to skip the Total row.
            for (int i = 1; i < categoriesCounter.size(); i++) {
                if (categoriesCounter.get(i).getCategory().equals(category)) {
                    adapter.setSelectedIndex(i);
                }
            }
        } else {
            adapter.setSelectedIndex(0);
        }
    }

    private void chooseStartDateClick() {
        ivChooseDateDebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no start chosen the picker opens on today; otherwise on the stored start.
                // Its month is one-based, so it is lowered by one for the zero-based picker, e.g.
                // "03" opens as index 2.
                if ("".equals(startDay)) {
                    Calendar cl = Calendar.getInstance();
                    dpDeb = DatePickerDialog.newInstance(FilterPolitiqueDialogFragment.this, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH));
                } else {
                    dpDeb = DatePickerDialog.newInstance(FilterPolitiqueDialogFragment.this, Integer.valueOf(startYear), Integer.valueOf(startMonth) - 1, Integer.valueOf(startDay));
                }
                dpDeb.show(getActivity().getSupportFragmentManager(), getString(R.string.date_picker_dialog));

            }
        });
    }

    /**
     * Same as chooseStartDateClick, for the end date and dpFin.
     */
    private void chooseEndDateClick() {
        ivChooseDateFin.setOnClickListener(view -> {
            if ("".equals(endDay)) {
                Calendar cl = Calendar.getInstance();
                dpFin = DatePickerDialog.newInstance(FilterPolitiqueDialogFragment.this, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH));
            } else {
                dpFin = DatePickerDialog.newInstance(FilterPolitiqueDialogFragment.this, Integer.valueOf(endYear), Integer.valueOf(endMonth) - 1, Integer.valueOf(endDay));
            }
            dpFin.show(getActivity().getSupportFragmentManager(), getString(R.string.date_picker_dialog));

        });

    }

    /**
     * Clears the start bound and rebuilds finToSearch from the shown end text, reordered from
     * dd/MM/yyyy to yyyy-MM-dd with the fixed time suffix. This restores an end that was nulled
     * for falling before the removed start. The start strings are kept, so the picker reopens on
     * the old start.
     */
    private void cancelStartDateClick() {
        ivCancelDateDebut.setOnClickListener(view -> {
            tvDateDebut.setText(getString(R.string.n_a));
            ivCancelDateDebut.setVisibility(View.GONE);
            debutToSearch = null;
            String end = tvDateFin.getText().toString();
            if (!getContext().getString(R.string.n_a).equals(end)) {

                String tabEnd[] = end.split("/");
                finToSearch = tabEnd[2] + "-" + tabEnd[1] + "-" + tabEnd[0] + "T20:00:00.000Z";
            }

        });
    }

    /**
     * Mirror of cancelStartDateClick: clears the end bound and rebuilds debutToSearch from the
     * shown start text.
     */
    private void cancelEndDateClick() {
        ivCancelDateFin.setOnClickListener(view -> {
            tvDateFin.setText(getString(R.string.n_a));
            ivCancelDateFin.setVisibility(View.GONE);
            finToSearch = null;
            String tmpSt = tvDateDebut.getText().toString();
            if (!getContext().getString(R.string.n_a).equals(tmpSt)) {

                String tabStart[] = tmpSt.split("/");
                debutToSearch = tabStart[2] + "-" + tabStart[1] + "-" + tabStart[0] + "T20:00:00.000Z";
            }

        });
    }

    /**
     * The adapter marks the tapped row; row 0 is the Total row and clears the category filter.
     */
    private void categoryClick() {
        lvCounter.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();

            if (position == 0) {
                categoryToSearch = null;
            }
            else
                categoryToSearch = categoriesCounter.get(position).getCategory();


        });
    }

    /**
     * A tap outside closes the dialog without searching.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Done in onStart, once the dialog window exists: full screen width, with the height following
     * the content.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Presenter callback: closes progress and dialog, then on success passes the list and the
     * applied filter JSON to the EventData listener; on failure shows a retry message.
     */
    @Override
    public void filterPolitiqueRh(boolean isSucceed, List<PolitiqueRh> politiqueRhList) {
        progress.dismiss();
        dismiss();
        if (isSucceed)
            EventData.getInstance().getOnPolitiqueRhFiltred().filter(politiqueRhList, joToSearch);
        else
            Toast.makeText(getContext(), getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the two pickers apart by comparing with dpDeb and dpFin, then shows the matching
     * cancel icon.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (view.equals(dpDeb)) {
            showAndFilterStartDate(year, monthOfYear, dayOfMonth);
            ivCancelDateDebut.setVisibility(View.VISIBLE);
        } else if (view.equals(dpFin)) {
            showAndFilterEndDate(year, monthOfYear, dayOfMonth);
            ivCancelDateFin.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Pads day and month to two digits; monthOfYear is zero-based, so index 2 with day 5 becomes
     * "03" and "05". The chosen date is displayed even if it is rejected below.
     */
    private void showAndFilterStartDate(int year, int monthOfYear, int dayOfMonth) {
        startDay = String.valueOf(dayOfMonth);
        if (startDay.length() == 1) startDay = "0" + startDay;
        startMonth = String.valueOf(monthOfYear + 1);
        if (startMonth.length() == 1) startMonth = "0" + startMonth;
        startYear = String.valueOf(year);
        String day_month_year = startDay + "/" + startMonth + "/" + startYear;
        tvDateDebut.setText(day_month_year);

        // With both dates shown they are compared as dd/MM/yyyy, and equal dates pass because
        // before is strict. On a parse failure the dates stay at the current time, so the check
        // passes.
        if (!getContext().getString(R.string.n_a).equals(tvDateDebut.getText().toString()) && !getContext().getString(R.string.n_a).equals(tvDateFin.getText().toString())) {
            String start = tvDateDebut.getText().toString();
            String end = tvDateFin.getText().toString();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            Date date1 = new Date();
            Date date2 = new Date();
            try {
                date1 = formatter.parse(start);
                date2 = formatter.parse(end);
            } catch (ParseException e) {
                Log.e(getString(R.string.parse_exception), e.getMessage(), e);
            }
            // An end before the new start rejects the start: debutToSearch becomes null while the
            // view still shows the date.
            if (date2.before(date1)) {
                Toast.makeText(getContext(), "La date 'Avant le' doit être supérieure ou égale à la date 'Après le'", Toast.LENGTH_SHORT).show();
                debutToSearch = null;
                return;
            }
            // The end may have been rejected before this start: it holds again.
            finToSearch = endYear + "-" + endMonth + "-" + endDay + "T20:00:00.000Z";
        }

        // E.g. month "03" and day "05" give yyyy-03-05T20:00:00.000Z.
        debutToSearch = startYear + "-" + startMonth + "-" + startDay + "T20:00:00.000Z";
    }


    /**
     * Mirror of showAndFilterStartDate for the end date; a rejected end nulls finToSearch instead.
     */
    private void showAndFilterEndDate(int year, int monthOfYear, int dayOfMonth) {
        endDay = String.valueOf(dayOfMonth);
        if (endDay.length() == 1) endDay = "0" + endDay;
        endMonth = String.valueOf(monthOfYear + 1);
        if (endMonth.length() == 1) endMonth = "0" + endMonth;
        endYear = String.valueOf(year);
        String day_month_year = endDay + "/" + endMonth + "/" + endYear;
        tvDateFin.setText(day_month_year);

        if (!getContext().getString(R.string.n_a).equals(tvDateDebut.getText().toString()) && !getContext().getString(R.string.n_a).equals(tvDateFin.getText().toString())) {
            String start = tvDateDebut.getText().toString();
            String end = tvDateFin.getText().toString();
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            Date date1 = new Date();
            Date date2 = new Date();
            try {
                date1 = formatter.parse(start);
                date2 = formatter.parse(end);
            } catch (ParseException e) {
                Log.e(getString(R.string.parse_exception), e.getMessage(), e);
            }
            if (date2.before(date1)) {
                Toast.makeText(getContext(), "La date 'Avant le' doit être supérieure ou égale à la date 'Après le'", Toast.LENGTH_SHORT).show();
                finToSearch = null;
                return;
            }
            // The start may have been rejected before this end: it holds again.
            debutToSearch = startYear + "-" + startMonth + "-" + startDay + "T20:00:00.000Z";
        }

        finToSearch = endYear + "-" + endMonth + "-" + endDay + "T20:00:00.000Z";
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Pairs with attachView in onCreateDialog, so the presenter drops this view.
     */
    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }


}
