/*
 * Shows the second registration step: email, personal phone and birth date fields whose values are
 * copied into the shared membership request JSON held by ApplicationData as they change. The birth
 * date is picked in a material DatePickerDialog, shown as dd/MM/yyyy and stored under birthDay as
 * yyyy-MM-ddT20:00:00.000Z. The static originalDate keeps the displayed form, so initView can
 * refill the field when the view is rebuilt. The static instance lets the first step prefill these
 * fields when an identical member is found.
 */
package com.melvelia.advyteam.acc2assoc.register.second_step;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.register.third_step.RegisterThirdStepView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class RegisterSecondStepView extends Fragment implements RegisterSecondStepMvpView, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {


    private EditText etBirthDate;
    /**
     * A new dialog is built on every click of the birth date field.
     */
    private DatePickerDialog dpBirthDate;
    private RegisterSecondStepPresenter presenter;
    private ApplicationData applicationData = ApplicationData.getInstance();
    private FloatingActionButton fab;
    private ImageView ivClearBirthDate;
    /**
     * Static so the dd/MM/yyyy text outlives the fragment's view, because the request only holds
     * the converted form; it is empty at start and null after the clear icon is used.
     */
    private static String originalDate = "";
    private EditText etTelephone;
    private EditText etEmail;
    /**
     * Set to the fragment whose onCreateView ran last; getInstance creates a view-less fragment
     * only when none has been set yet.
     */
    private static RegisterSecondStepView instance;

    public EditText getEtEmail() {
        return etEmail;
    }

    public static RegisterSecondStepView getInstance() {
        if (instance == null) {
            instance = new RegisterSecondStepView();
        }
        return instance;
    }

    public EditText getEtBirthDate() {
        return etBirthDate;
    }

    public EditText getEtTelephone() {
        return etTelephone;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.register_second_step_activity, container, false);

        instance = this;
        presenter = new RegisterSecondStepPresenter();
        presenter.attachView(this);

        // initView refills the fields before the watchers below exist, so the restore does not
        // rewrite the request.
        initView(view);

        // When RegisterThirdStepView.justClicked is set, a missing email is flagged; phone and
        // birth date get no error here.
        if (RegisterThirdStepView.justClicked) {
            if (!applicationData.getJoMembershipRequest().has("email"))
                etEmail.setError(getString(R.string.veuillez_remplir_champs_obligatoire));
        }
        showDatePicker();
        // The watcher is not installed yet, so the clear icon's visibility is set once from the
        // restored text.
        if (etBirthDate.getText().toString().isEmpty())
            ivClearBirthDate.setVisibility(View.GONE);
        else ivClearBirthDate.setVisibility(View.VISIBLE);

        etBirthDate.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Emptying the field only hides the icon; the birthDay key is removed by the clear
                // icon, not here.
                if (TextUtils.isEmpty(s.toString()) == true) {
                    ivClearBirthDate.setVisibility(View.GONE);

                } else {
                    ivClearBirthDate.setVisibility(View.VISIBLE);
                    try {
                        // Each non-empty change, whether from the picker or from setText by the
                        // first step, updates originalDate and stores the converted date. If the
                        // text fails to parse, setBirthDateFormat returns null, and org.json's put
                        // with a null value removes birthDay.
                        originalDate = etBirthDate.getText().toString();
                        applicationData.getJoMembershipRequest().put("birthDay", setBirthDateFormat(etBirthDate.getText().toString()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A non-empty email is stored and its error cleared; an empty field removes the
                // key, so the justClicked check flags it again.
                if (TextUtils.isEmpty(s.toString()) == false) {
                    try {
                        applicationData.getJoMembershipRequest().put("email", etEmail.getText().toString());
                        etEmail.setError(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    applicationData.getJoMembershipRequest().remove("email");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etTelephone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Phone is optional: it is stored when non-empty, removed when emptied and never
                // flagged.
                if (TextUtils.isEmpty(s.toString()) == false) {
                    {
                        try {
                            applicationData.getJoMembershipRequest().put("personalPhone", etTelephone.getText().toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    applicationData.getJoMembershipRequest().remove("personalPhone");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clearing also resets the static display text, so initView will not refill the field.
        // setText(null) only hides the icon through the watcher, hence the explicit remove.
        ivClearBirthDate.setOnClickListener(v -> {
            etBirthDate.setText(null);
            originalDate = null;
            applicationData.getJoMembershipRequest().remove("birthDay");
        });
        fab.setOnClickListener(v -> getActivity().onBackPressed());

        return view;
    }

    /**
     * Turns dd/MM/yyyy into yyyy-MM-dd with a fixed T20:00:00.000Z suffix, or returns null when
     * parsing fails. Example: 05/03/1990 becomes 1990-03-05T20:00:00.000Z.
     */
    private String setBirthDateFormat(String date) {
        // The suffix is appended only so the text matches the full pattern below; the parsed time
        // is discarded and the same suffix is added to the output.
        date = date + "T20:00:00.000Z";
        String mDateTimeFormat = "dd/MM/yyyy'T'HH:mm:ss.SSS'Z'";
        // SimpleDateFormat is lenient by default, so an impossible date rolls over instead of
        // failing: 31/02/1990 yields 1990-03-03. Z is quoted, so no zone is parsed; the formatter
        // and Calendar both use the device default zone, which keeps the day unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat(mDateTimeFormat);
        Date fomatedDate;
        String calDate = null;

        try {

            fomatedDate = dateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(fomatedDate);

            // Calendar months are zero-based, hence the +1; day and month are zero-padded to two
            // digits below.
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            if (cal.get(Calendar.DAY_OF_MONTH) < 10)
                day = "0" + day;
            if ((cal.get(Calendar.MONTH) + 1) < 10)
                month = "0" + month;

            calDate = cal.get(Calendar.YEAR) + "-" + month + "-" + day + "T20:00:00.000Z";
        } catch (ParseException e) {
            Log.e(
                    AppController.getInstance().getString(R.string.parse_exception),
                    e.getMessage(),
                    e
            );
            // A null here reaches the watcher's put, which removes birthDay from the request.
            return null;
        }
        return calDate;
    }

    private void initView(View view) {
        fab = view.findViewById(R.id.fab);
        ivClearBirthDate = view.findViewById(R.id.iv_clear_date);
        etEmail = view.findViewById(R.id.et_email);
        etTelephone = view.findViewById(R.id.et_telephone);
        etBirthDate = view.findViewById(R.id.et_date_naissance);

        try {
            if (applicationData.getJoMembershipRequest().has("email"))
                etEmail.setText(applicationData.getJoMembershipRequest().getString("email"));
            // birthDay holds the converted form, so the field is refilled from originalDate
            // instead.
            if (applicationData.getJoMembershipRequest().has("birthDay"))
                etBirthDate.setText(originalDate);
            if (applicationData.getJoMembershipRequest().has("personalPhone"))
                etTelephone.setText(applicationData.getJoMembershipRequest().getString("personalPhone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showDatePicker() {
        // The picker always opens on today's date, not on the date already in the field.
        etBirthDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            dpBirthDate = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            dpBirthDate.show(getActivity().getSupportFragmentManager(), getString(R.string.date_picker_dialog));
        });
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based. Example: year 1990, monthOfYear 2, dayOfMonth 5 gives
        // 05/03/1990; setting that text fires the watcher, which stores 1990-03-05T20:00:00.000Z.
        String dayOfMonthTrue = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
        String monthOfYearTrue = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
        originalDate = dayOfMonthTrue + "/" + monthOfYearTrue + "/" + year;
        etBirthDate.setText(originalDate);
    }
}
