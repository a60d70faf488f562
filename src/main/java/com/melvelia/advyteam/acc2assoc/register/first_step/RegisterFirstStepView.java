/*
 * Shows the first registration step: a civility spinner and last-name and first-name fields whose
 * values are copied, keystroke by keystroke, into the membership request JSON held by
 * ApplicationData, so the other steps read the same object. onCreateView inflates the layout,
 * attaches a RegisterFirstStepPresenter, seeds the spinner with a placeholder and asks the
 * presenter for civilities, which arrive in showCiviliy. Once the request holds diploma,
 * firstname, lastname and promotion, CheckFieldsFilled shows a spinner and asks the presenter to
 * look for an identical request. setExistIdenticalMembership receives the answer, prefills this
 * and the other step fragments through their static instances, and forwards it to EventData.
 */
package com.melvelia.advyteam.acc2assoc.register.first_step;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.CivilityCr;
import com.melvelia.advyteam.acc2assoc.entities.Member;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.register.second_step.RegisterSecondStepView;
import com.melvelia.advyteam.acc2assoc.register.third_step.RegisterThirdStepView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirstStepView extends Fragment implements RegisterFirstStepMvpView {

    private Spinner spCivility;
    private EditText etNom;
    private EditText etPrenom;
    private FloatingActionButton fab;
    private RegisterCivilitySpinnerAdapter registerCivilitySpinnerAdapter;
    private RegisterFirstStepPresenter registerFirstStepPresenter;
    private MelveliaProgress melveliaProgress;
    /**
     * Singleton shared by the registration steps; its membership request JSON is the store that
     * the field listeners write to and initView reads from, so values survive the fragment being
     * rebuilt.
     */
    private ApplicationData applicationData = ApplicationData.getInstance();
    /**
     * Backing list of the spinner adapter: index 0 is the placeholder and loaded civilities are
     * appended after it, so any position above 0 is a real choice.
     */
    private List<CivilityCr> civilityCrList;
    private EventData eventData = EventData.getInstance();
    private TextView tvEmptyCivility;
    /**
     * Set to the fragment whose onCreateView ran last, so other steps can reach its widgets;
     * getInstance creates a new, view-less fragment only when none has been set yet.
     */
    private static RegisterFirstStepView instance;

    public Spinner getSpCivility() {
        return spCivility;
    }

    public static RegisterFirstStepView getInstance() {
        if (instance == null) {
            instance = new RegisterFirstStepView();
        }
        return instance;
    }

    public TextView getTvEmptyCivility() {
        return tvEmptyCivility;
    }

    public EditText getEtNom() {
        return etNom;
    }

    public EditText getEtPrenom() {
        return etPrenom;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.register_first_step_activity, container, false);


        instance = this;
        registerFirstStepPresenter = new RegisterFirstStepPresenter();
        registerFirstStepPresenter.attachView(this);
        // Created once per view; CheckFieldsFilled shows it and hideProgress dismisses it.
        melveliaProgress = MelveliaProgress.create(getActivity())
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setSize(75, 75)
                .setDimAmount(0.5f);

        // initView restores saved names before the text watchers below are added, so the restore
        // writes nothing back and starts no duplicate check.
        initView(view);

        civilityCrList = new ArrayList<>();
        // The placeholder goes in before the adapter is set, so the spinner has an item to show
        // while civilities load.
        civilityCrList.add(0, new CivilityCr(getString(R.string.selectionner_qualite)));
        registerCivilitySpinnerAdapter = new RegisterCivilitySpinnerAdapter(getActivity(), civilityCrList, true);
        spCivility.setAdapter(registerCivilitySpinnerAdapter);

        // load civilities
        registerFirstStepPresenter.getCivility();

        spCivility.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder drops the key so an earlier civility code is not kept
                // in the request. The first layout selects it too, before the civilities load:
                // that keeps the key, for showCiviliy to reselect.
                if (position == 0) {
                    if (civilityCrList.size() > 1) applicationData.getJoMembershipRequest().remove("civility");
                } else {
                    //check visibilite textview tvEmptyCivility
                    if (tvEmptyCivility.getVisibility() == View.VISIBLE)
                        tvEmptyCivility.setVisibility(View.GONE);
                    // The selected item is the CivilityCr at the chosen position; its code is what
                    // the request stores under civility.
                    String civilityCode = ((CivilityCr) spCivility.getSelectedItem()).getCode();
                    try {
                        applicationData.getJoMembershipRequest().put("civility", civilityCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // When RegisterThirdStepView.justClicked is set, each of the three required keys this step
        // owns that is missing from the request gets a visible error; selecting a civility or
        // typing a name clears it.
        if (RegisterThirdStepView.justClicked) {
            if (!applicationData.getJoMembershipRequest().has("civility"))
                tvEmptyCivility.setVisibility(View.VISIBLE);
            if (!applicationData.getJoMembershipRequest().has("firstname"))
                etPrenom.setError(getString(R.string.veuillez_remplir_champs_obligatoire));
            if (!applicationData.getJoMembershipRequest().has("lastname"))
                etNom.setError(getString(R.string.veuillez_remplir_champs_obligatoire));
        }

        etNom.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A non-empty last name clears the error, is stored under lastname and may start
                // the duplicate check; erasing the field removes the key, so CheckFieldsFilled and
                // the justClicked block see it as missing.
                if (TextUtils.isEmpty(s.toString()) == false) {
                    {
                        try {
                            etNom.setError(null);
                            applicationData.getJoMembershipRequest().put("lastname", etNom.getText().toString());
                            // Runs on every non-empty edit, so with all four keys present each
                            // keystroke starts another duplicate check.
                            CheckFieldsFilled();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    applicationData.getJoMembershipRequest().remove("lastname");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPrenom.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same rule as the last name: store under firstname and clear the error, or remove
                // the key when the field is emptied.
                if (TextUtils.isEmpty(s.toString()) == false) {
                    {
                        try {
                            applicationData.getJoMembershipRequest().put("firstname", etPrenom.getText().toString());
                            etPrenom.setError(null);
                            CheckFieldsFilled();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    applicationData.getJoMembershipRequest().remove("firstname");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The floating button steps back through the activity's back handling.
        fab.setOnClickListener(v -> getActivity().onBackPressed());

        return view;
    }

    /**
     * Also needs diploma and promotion, which this fragment never writes; until those keys are
     * present, typing names starts no check. Example: a request with firstname, lastname and
     * diploma but no promotion does nothing here.
     */
    private void CheckFieldsFilled() {
        JSONObject joMembershipRequest = applicationData.getJoMembershipRequest();
        boolean checkDiploma = joMembershipRequest.has("diploma");
        boolean checkFirstname = joMembershipRequest.has("firstname");
        boolean checkLastname = joMembershipRequest.has("lastname");
        boolean checkPromotion = joMembershipRequest.has("promotion");
        if (checkDiploma && checkFirstname && checkLastname && checkPromotion) {
            // The spinner stays up until hideProgress dismisses it.
            melveliaProgress.show();
            registerFirstStepPresenter.checkIdenticalMembershipRequest(joMembershipRequest);
        }
    }

    /**
     * Binds the widgets and refills the name fields from the request, so returning to this step
     * shows what was typed before; civility is restored later, in showCiviliy, once the list has
     * items.
     */
    private void initView(View view) {
        tvEmptyCivility = view.findViewById(R.id.tv_empty_civility);
        fab = view.findViewById(R.id.fab);
        spCivility = view.findViewById(R.id.sp_civility);
        etNom = view.findViewById(R.id.et_nom);
        etPrenom = view.findViewById(R.id.et_prenom);

        try {
            if (applicationData.getJoMembershipRequest().has("firstname"))
                etPrenom.setText(applicationData.getJoMembershipRequest().getString("firstname"));
            if (applicationData.getJoMembershipRequest().has("lastname"))
                etNom.setText(applicationData.getJoMembershipRequest().getString("lastname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get App controller
     */
    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void showCiviliy(List<CivilityCr> civilities) {

        // Appends the loaded civilities after the placeholder, then reselects any civility code
        // already in the request.
        civilityCrList.addAll(civilities);
        registerCivilitySpinnerAdapter.notifyDataSetChanged();
        if (applicationData.getJoMembershipRequest().has("civility")) {
            try {
                spCivility.setSelection(getIndexOfCivility(applicationData.getJoMembershipRequest().getString("civility")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear, case-insensitive scan over the adapter, placeholder included; it returns 0, the
     * placeholder, when no code matches. Example: items placeholder, A, B and code b give 2. code
     * must not be null.
     */
    public int getIndexOfCivility(String code) {
        for (int i = 0; i < spCivility.getAdapter().getCount(); i++) {
            if (code.equalsIgnoreCase(((CivilityCr) spCivility.getItemAtPosition(i)).getCode())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void hideProgress() {
        // Dismisses the spinner shown by CheckFieldsFilled.
        melveliaProgress.dismiss();
    }

    @Override
    public void setExistIdenticalMembership(boolean isExists, boolean isPropose, Member member) {
        // Only when the member exists and isPropose is set does it show a toast and copy the
        // member's non-empty email, phone, birth date, speciality and civility into the fields of
        // this and the other step fragments, reached through their static getInstance. Setting the
        // second step's text runs its watchers, which store email and phone in the request.
        if (isExists && isPropose) {
            Toast.makeText(getActivity(), R.string.member_already_exist, Toast.LENGTH_SHORT).show();
            if (member.getEmail() != null && !member.getEmail().isEmpty())
                RegisterSecondStepView.getInstance().getEtEmail().setText(member.getEmail());
            if (member.getPersonalPhone() != null && !member.getPersonalPhone().isEmpty())
                RegisterSecondStepView.getInstance().getEtTelephone().setText(member.getPersonalPhone());
            if (member.getBirthDay() != null && !member.getBirthDay().isEmpty())
                RegisterSecondStepView.getInstance().getEtBirthDate().setText(RegisterThirdStepView.getInstance().TreatBirthDateFormat(member.getBirthDay()));
            if (member.getSpeciality() != null && !member.getSpeciality().isEmpty())
                RegisterThirdStepView.getInstance().getSpspecialite().setSelection(RegisterThirdStepView.getInstance().getIndexOfSpeciality(member.getSpeciality()));
            if (member.getCivility() != null && !member.getCivility().isEmpty())
                spCivility.setSelection(getIndexOfCivility(member.getCivility()));
        }
        // The outcome is forwarded to EventData's listener whether or not a member was found.
        eventData.getOnMemberAlreadyExist().onMembershipAlreadyExist(isExists, isPropose, member);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter created in onCreateView; the next onCreateView makes and attaches
        // a new one.
        registerFirstStepPresenter.detachView();
    }
}
