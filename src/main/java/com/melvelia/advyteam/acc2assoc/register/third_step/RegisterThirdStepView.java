/*
 * Collects the promotion year, diploma and optional speciality for a membership request and writes
 * each choice into the JSON object shared through ApplicationData, which the earlier registration
 * steps also fill. Loading runs in a chain: promotion years are built locally, then the presenter
 * is asked for diplomas, and showDiploma asks for specialities. The progress dialog opened at
 * creation closes in showSpeciality. Once diploma, first name, last name and promotion are all
 * present, the presenter checks for an identical request, and the answer sets the submit button's
 * label. That label later decides whether submitting sends an access request or a new membership
 * request.
 */
package com.melvelia.advyteam.acc2assoc.register.third_step;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.DiplomaCr;
import com.melvelia.advyteam.acc2assoc.entities.Member;
import com.melvelia.advyteam.acc2assoc.entities.SpecialityCr;
import com.melvelia.advyteam.acc2assoc.login.LoginView;
import com.melvelia.advyteam.acc2assoc.main.ApplicationData;
import com.melvelia.advyteam.acc2assoc.register.first_step.RegisterFirstStepView;
import com.melvelia.advyteam.acc2assoc.register.second_step.RegisterSecondStepView;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdStepView extends Fragment implements RegisterThirdStepMvpView {
    Button btnSoumettre;
    private Spinner sppromotion;
    private Spinner spdiplome;
    private Spinner spspecialite;
    private RegisterPromotionSpinnerAdapter registerPromotionSpinnerAdapter;
    private RegisterDiplomaSpinnerAdapter registerDiplomaSpinnerAdapter;
    private RegisterSpecialitySpinnerAdapter registerSpecialitySpinnerAdapter;
    private TextView tvEmptyDiplome, tvEmptyPromo;
    private List<String> promotionList;
    private List<DiplomaCr> diplomaCrList;
    private List<SpecialityCr> specialityCrList;
    private EventData eventData = EventData.getInstance();
    private FloatingActionButton fab;
    private MelveliaProgress melveliaProgress;
    private ApplicationData applicationData = ApplicationData.getInstance();
    private RegisterThirdStepPresenter presenter;
    /**
     * Set on every submit click and cleared only after a successful creation, so a recreated view
     * re-shows the promotion and diploma hints for keys still missing after a failed attempt.
     */
    public static boolean justClicked;
    /**
     * Overwritten in each onCreateView, so getInstance hands other steps the fragment whose
     * widgets were most recently built.
     */
    private static RegisterThirdStepView instance;

    /**
     * Builds a bare fragment only when none exists yet; such an instance has null widgets until
     * the framework runs onCreateView on it.
     */
    public static RegisterThirdStepView getInstance() {
        if (instance == null)
            instance = new RegisterThirdStepView();
        return instance;
    }

    /**
     * Returns null until setUpView has run.
     */
    public Spinner getSpspecialite() {
        return spspecialite;
    }

    public RegisterThirdStepView() {
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.register_third_step_activity,container,false);
        // Needed because the framework can create this fragment through the no-arg constructor,
        // bypassing getInstance.
        instance = this;
        melveliaProgress = MelveliaProgress.create(getActivity())
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);

        // create our presenter
        presenter = new RegisterThirdStepPresenter();

        // set ourselves to be managed by the presenter
        presenter.attachView(this);

        // The adapters below receive these same list objects, so later add and addAll calls
        // followed by notifyDataSetChanged are what fill the spinners.
        diplomaCrList = new ArrayList<>();
        specialityCrList = new ArrayList<>();
        promotionList = new ArrayList<>();

        setUpView(view);
        // Only after a submit attempt, so a first visit does not show error hints.
        if(justClicked) {
            if(!applicationData.getJoMembershipRequest().has("promotion")) {
                tvEmptyPromo.setVisibility(View.VISIBLE);
            }
            if(!applicationData.getJoMembershipRequest().has("diploma")) {
                tvEmptyDiplome.setVisibility(View.VISIBLE);
            }
        }
        // Returns to the previous registration step through the activity's back handling.
        fab.setOnClickListener(v -> getActivity().onBackPressed());

        sppromotion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder prompt inserted below; choosing it removes the
                // key, so the request counts as incomplete again.
                if (position != 0) {
                    if (tvEmptyPromo.getVisibility() == View.VISIBLE) {
                        tvEmptyPromo.setVisibility(View.GONE);
                    }
                    String selectedPromotion = sppromotion.getSelectedItem().toString();
                    try {
                        // CheckFieldsFilled runs after each stored value so the duplicate check
                        // fires as soon as the last of its four required keys arrives.
                        applicationData.getJoMembershipRequest().put("promotion", selectedPromotion);
                        CheckFieldsFilled();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    applicationData.getJoMembershipRequest().remove("promotion");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spdiplome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (tvEmptyDiplome.getVisibility() == View.VISIBLE) {
                        tvEmptyDiplome.setVisibility(View.GONE);
                    }
                    // The diploma is stored by code, not label; getIndexOfDiplome matches on that
                    // same code when restoring.
                    DiplomaCr diplomaCr = (DiplomaCr)spdiplome.getSelectedItem();
                    String diplomaCode = diplomaCr.getCode();
                    try {
                        applicationData.getJoMembershipRequest().put("diploma", diplomaCode);
                        CheckFieldsFilled();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    applicationData.getJoMembershipRequest().remove("diploma");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spspecialite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Speciality is optional: it is absent from the submit validation, has no empty
                // hint and never triggers the duplicate check.
                if (position != 0) {
                    SpecialityCr specialityCr = (SpecialityCr)spspecialite.getSelectedItem();
                    String specialityCode = specialityCr.getCode();
                    try {
                        applicationData.getJoMembershipRequest().put("speciality", specialityCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    applicationData.getJoMembershipRequest().remove("speciality");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        registerDiplomaSpinnerAdapter = new RegisterDiplomaSpinnerAdapter(getActivity(), diplomaCrList, true);
        registerSpecialitySpinnerAdapter = new RegisterSpecialitySpinnerAdapter(getActivity(), specialityCrList, true);
        registerPromotionSpinnerAdapter = new RegisterPromotionSpinnerAdapter(getActivity(), promotionList, true);
        spdiplome.setAdapter(registerDiplomaSpinnerAdapter);
        spspecialite.setAdapter(registerSpecialitySpinnerAdapter);
        sppromotion.setAdapter(registerPromotionSpinnerAdapter);

        // Each list gets its prompt at index 0 before data arrives, which is why the listeners
        // treat 0 as no choice and the index lookups fall back to 0.
        diplomaCrList.add(0, new DiplomaCr(getString(R.string.selectionner_diplome)));
        specialityCrList.add(0, new SpecialityCr(getString(R.string.selectionner_specialite)));
        promotionList.add(0, getString(R.string.selectionner_promotion));
        // Stays visible until showSpeciality ends the load chain or the presenter calls
        // hideProgress.
        melveliaProgress.show();

        setPromotionList();

        // Wrapped in runOnUiThread so the button label is changed on the main thread whatever
        // thread invokes the callback; a failed check leaves the label unchanged.
        EventData.getInstance().setOnMemberAlreadyExist((boolean success, boolean membershipRequestAlreadyExist, Member member)
                -> getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    if (membershipRequestAlreadyExist) {
                        btnSoumettre.setText(R.string.demande_acces);
                    } else {
                        btnSoumettre.setText(R.string.demande_adhesion);
                    }
                }
            }
        }));


        //Modification demande adhésion
        if (applicationData.getJoMembershipRequest() != null && applicationData.getJoMembershipRequest().has("promotion")){
            try {
                // Restores a promotion when an existing request is edited; the years are already
                // present because setPromotionList ran above. A stored "1985" maps to index 24,
                // since the placeholder is 0 and 1962 is 1.
                sppromotion.setSelection(getIndexOfPromotion(applicationData.getJoMembershipRequest().getString("promotion")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        btnSoumettre.setOnClickListener(v -> {
            justClicked = true;
            JSONObject joMembershipRequest = applicationData.getJoMembershipRequest();
            // Six keys are mandatory here; speciality is not one of them.
            if (!joMembershipRequest.has("civility") || !joMembershipRequest.has("firstname") || !joMembershipRequest.has("lastname")
                    || !joMembershipRequest.has("promotion") || !joMembershipRequest.has("diploma") || !joMembershipRequest.has("email")) {
                Toast.makeText(getActivity(), R.string.remplir_obligatory_fields, Toast.LENGTH_SHORT).show();
                // Dispatches through EventData to the handler registered below, which marks the
                // missing fields on all three steps.
                eventData.getOnShowErrorFieldEmpty().showFieldEmptyError(joMembershipRequest);
            } else {
                melveliaProgress.show();
                // The button label is the only state choosing the path, so it must have been set
                // by the duplicate check or the EventData callback before submit.
                if (getString(R.string.demande_acces).equals(btnSoumettre.getText())) {
                    try {
                        // The access-request path tags the shared object with requestType and DRFT
                        // status before asking the presenter for the member's registration number.
                        ApplicationData.getInstance().getJoMembershipRequest().put("requestType", "accessRequest");
                        ApplicationData.getInstance().getJoMembershipRequest().put("status", "DRFT");
                        presenter.getMemberRegistrationNumber(ApplicationData.getInstance().getJoMembershipRequest());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    presenter.addNewMembershipRequest(joMembershipRequest);
                }
            }
        });

        // Reaches the first and second steps through their static getInstance, relying on those
        // fragments having built their widgets, or the getters return null.
        eventData.setOnShowErrorFieldEmpty(jsonObject -> {
            if (!jsonObject.has("promotion")) {
                tvEmptyPromo.setVisibility(View.VISIBLE);
            }
            if (!jsonObject.has("diploma")) {
                tvEmptyDiplome.setVisibility(View.VISIBLE);
            }
            if (!jsonObject.has("email")) {
                RegisterSecondStepView.getInstance().getEtEmail().setError(getString(R.string.veuillez_remplir_champs_obligatoire));
            }
            if (!jsonObject.has("civility")) {
                RegisterFirstStepView.getInstance().getTvEmptyCivility().setVisibility(View.VISIBLE);
            }
            if (!jsonObject.has("firstname")) {
                RegisterFirstStepView.getInstance().getEtPrenom().setError(getString(R.string.veuillez_remplir_champs_obligatoire));
            }
            if (!jsonObject.has("lastname")) {
                RegisterFirstStepView.getInstance().getEtNom().setError(getString(R.string.veuillez_remplir_champs_obligatoire));
            }
        });
        return view;
    }

    private void setUpView(View view) {
        btnSoumettre = view.findViewById(R.id.btn_go);
        fab = view.findViewById(R.id.fab);
        tvEmptyDiplome = view.findViewById(R.id.tv_empty_diplome);
        tvEmptyPromo = view.findViewById(R.id.tv_empty_promotion);
        sppromotion = view.findViewById(R.id.sp_promotion);
        spdiplome = view.findViewById(R.id.sp_diplome);
        spspecialite = view.findViewById(R.id.sp_specialite);
    }


    /**
     * Case-insensitive match on the displayed text; the first match wins and an unknown value
     * yields 0, the placeholder.
     */
    private int getIndexOfPromotion(String promotion) {
        int index = 0;
        for (int i = 0; i < sppromotion.getAdapter().getCount(); i++) {
            if (sppromotion.getItemAtPosition(i).toString().equalsIgnoreCase(promotion)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The argument is the receiver of equalsIgnoreCase, so the placeholder's code simply fails to
     * match instead of throwing; an unmatched code returns 0.
     */
    private int getIndexOfDiplome(String diplome) {
        int index = 0;
        for (int i = 0; i < spdiplome.getAdapter().getCount(); i++) {
            if (diplome.equalsIgnoreCase(((DiplomaCr)spdiplome.getItemAtPosition(i)).getCode())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Same lookup as for diplomas, but matched on SpecialityCr codes.
     */
    public int getIndexOfSpeciality(String speciality) {
        int index = 0;
        for (int i = 0; i < spspecialite.getAdapter().getCount(); i++) {

            if (speciality.equalsIgnoreCase(((SpecialityCr)spspecialite.getItemAtPosition(i)).getCode())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Civility and email are not needed for the duplicate check, only the four keys below; the
     * progress dialog is shown while the presenter works.
     */
    private void CheckFieldsFilled() {
        JSONObject joMembershipRequest = applicationData.getJoMembershipRequest();
        if (joMembershipRequest.has("diploma") && joMembershipRequest.has("firstname") && joMembershipRequest.has("lastname") &&
                joMembershipRequest.has("promotion")) {
            melveliaProgress.show();
            presenter.checkIdenticalMembershipRequest(joMembershipRequest);
        }
    }
    /**
     * Builds years 1962 through the current calendar year inclusive, so in year Y the spinner
     * holds Y−1961 years after the placeholder. It then starts the diploma request, the first
     * remote step of the load chain.
     */
    private void setPromotionList() {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        for (int i = 1962; i < year + 1; i++) {
            promotionList.add(String.valueOf(i));
        }
        registerPromotionSpinnerAdapter.notifyDataSetChanged();
        presenter.getDiploma();
    }

    @Override
    public void showDiploma(List<DiplomaCr> diplomaList) {
        // Appended after the placeholder, so server items start at index 1.
        diplomaCrList.addAll(diplomaList);
        registerDiplomaSpinnerAdapter.notifyDataSetChanged();
        // Restoration waits until here because the diploma list is empty before this callback.
        if (applicationData.getJoMembershipRequest().has("diploma")){
            try {
                spdiplome.setSelection(getIndexOfDiplome(applicationData.getJoMembershipRequest().getString("diploma")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Specialities are requested only after diplomas arrive, keeping the two loads in order.
        presenter.getSpeciality();
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void hideProgress() {
        melveliaProgress.dismiss();
    }

    @Override
    public void showSpeciality(List<SpecialityCr> specialityList) {

        // Guards against an already dismissed dialog before closing the one opened in
        // onCreateView.
        if ((melveliaProgress != null) && melveliaProgress.isShowing()) {
            melveliaProgress.dismiss();
        }
        specialityCrList.addAll(specialityList);
        registerSpecialitySpinnerAdapter.notifyDataSetChanged();
        //Modification demande adhésion
        if (applicationData.getJoMembershipRequest().has("speciality")){
            try {
                spspecialite.setSelection(getIndexOfSpeciality(applicationData.getJoMembershipRequest().getString("speciality")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * On an existing member the button switches to the access-request label, and the earlier
     * steps' fields are prefilled from each non-empty member value; speciality and civility are
     * resolved to spinner positions by code.
     */
    @Override
    public void setExistIdenticalMembership(boolean success, boolean membershipRequestAlreadyExist, Member member) {
        if (success) {
            if (membershipRequestAlreadyExist) {
                Toast.makeText(getActivity(), R.string.member_already_exist, Toast.LENGTH_SHORT).show();
                btnSoumettre.setText(R.string.demande_acces);
                if (member.getEmail() != null && !member.getEmail().isEmpty()) {
                    RegisterSecondStepView.getInstance().getEtEmail().setText(member.getEmail());
                }
                if (member.getPersonalPhone() != null && !member.getPersonalPhone().isEmpty()) {
                    RegisterSecondStepView.getInstance().getEtTelephone().setText(member.getPersonalPhone());
                }
                if (member.getBirthDay() != null && !member.getBirthDay().isEmpty()) {
                    RegisterSecondStepView.getInstance().getEtBirthDate().setText(TreatBirthDateFormat(member.getBirthDay()));
                }
                if (member.getSpeciality() != null && !member.getSpeciality().isEmpty()) {
                    spspecialite.setSelection(getIndexOfSpeciality(member.getSpeciality()));
                }
                if (member.getCivility() != null && !member.getCivility().isEmpty()) {
                    RegisterFirstStepView.getInstance().getSpCivility().setSelection(RegisterFirstStepView.getInstance().getIndexOfCivility(member.getCivility()));
                }
            } else {
                btnSoumettre.setText(R.string.demande_adhesion);
            }
        }
    }

    /**
     * Converts "yyyy-MM-dd" into "dd/MM/yyyy" with manual zero padding, so "1990-03-07" becomes
     * "07/03/1990". A parse failure is logged and null is returned. SimpleDateFormat is lenient by
     * default, so "1990-13-01" rolls over to "01/01/1991".
     */
    public String TreatBirthDateFormat(String birthday){
        String date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date convertedDate;
            convertedDate = sdf.parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(convertedDate);
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar values are plain ints, so single digits need the leading zero added here;
            // MONTH is zero-based, hence the +1.
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "0" + day;
            }
            if ((calendar.get(Calendar.MONTH) + 1) < 10) {
                month = "0" + month;
            }
                date = day + "/" + month + "/" +calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            Log.e(AppController.getInstance().getString(R.string.parse_exception), e.getMessage(), e);
        }
        return date;
    }


    @Override
    public void addNewMembershipRequest(String response) {
        // Success is recognised only by this exact response text; anything else shows the retry
        // message and keeps the entered data.
        if ("MembershipRequest created successfully".equals(response)) {
            // Replacing the shared object with an empty one makes the next registration start
            // blank.
            applicationData.setJoMembershipRequest(new JSONObject());
            justClicked = false;
            Toast.makeText(getActivity(), getString(R.string.request_member_successfully), Toast.LENGTH_SHORT).show();
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing LoginView and
            // reuses it rather than stacking a new copy.
            startActivity(new Intent(getActivity(), LoginView.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            Toast.makeText(getActivity(), getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops presenter callbacks from reaching a view whose widgets are gone; the next
        // onCreateView creates and attaches a fresh presenter.
        presenter.detachView();
    }
}
