/*
 * Shows and edits the company part of a member profile: company name, profession, mentorship flag,
 * activity sector and a free-text description. Nothing is filled until EventData fires the
 * company-loaded callback registered in onCreateView. That callback reads the shared EmployeeData
 * employee, starts the sector lookup and wires the edit and save buttons. Saving writes the text
 * into that shared employee and sends it through ProfileCompanyPresenter, whose results come back
 * in showSector and onProfileUpdated. The presenter is detached in onDestroyView so late responses
 * do not touch destroyed views.
 */
package com.melvelia.advyteam.acc2assoc.profile.company;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.DataTranslation;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.MemberProfile;
import com.melvelia.advyteam.acc2assoc.profile.EmployeeData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCompanyView extends Fragment implements ProfileCompanyMvpView {

    private EventData eventData;
    private EmployeeData employeeData;
    private ProfileCompanyPresenter presenter;
    /**
     * The logged-in user's employee, compared with the shown employee to decide whether editing is
     * offered.
     */
    private Employee currentEmployee;

    private TextView tvCompanyName;
    private TextView tvprofession;
    private ImageView ivIsOuvertMentorat;
    private TextView tvIsOuvertMentorat;
    private TextView tvCompanySector;
    private ImageView ivEditCompanyDesc;
    private ImageView ivSaveCompanyDesc;
    private EditText etCompanyDescription;
    private ImageView ivBagIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_company_fragment, container, false);

        eventData = EventData.getInstance();
        presenter = new ProfileCompanyPresenter();
        // The presenter is attached before anything can trigger a request, because its request
        // methods reach the queue through this view.
        presenter.attachView(this);
        setUpViewElements(view);
        employeeData = EmployeeData.getInstance();
        currentEmployee = getAppController().getDataManager().getCurrentUser().getEmployee();
        // This callback runs later, when company data is ready. The edit and save click handlers
        // are only set inside it, so those buttons do nothing before the first load.
        eventData.setOnCompanyInfosLoaded(() -> {
            // Only the profile owner sees the edit icon: the shown employee's id must equal the
            // logged-in user's id.
            if (employeeData.getEmployee().getId().equals(currentEmployee.getId())) {
                ivEditCompanyDesc.setVisibility(View.VISIBLE);
            } else {
                ivEditCompanyDesc.setVisibility(View.GONE);
            }
            if (employeeData.getEmployee().getMemberProfile() != null) {
                tvCompanyName.setText(employeeData.getEmployee().getMemberProfile().getActualCompany());
                tvprofession.setText(employeeData.getEmployee().getMemberProfile().getProfession());

                // getStudentMentorship returns a Boolean that may be null, and null counts as not
                // open to mentorship.
                if (employeeData.getEmployee().getMemberProfile().getStudentMentorship() != null && employeeData.getEmployee().getMemberProfile().getStudentMentorship()) {
                    ivIsOuvertMentorat.setVisibility(View.VISIBLE);
                    tvIsOuvertMentorat.setVisibility(View.VISIBLE);
                } else {
                    ivIsOuvertMentorat.setVisibility(View.GONE);
                    tvIsOuvertMentorat.setVisibility(View.GONE);
                }

                // The sector name arrives later through showSector. With no sector key the bag
                // icon is hidden and the sector text is left as it was.
                if (employeeData.getEmployee().getMemberProfile().getActivitySector() != null) {
                    presenter.getSectors(employeeData.getEmployee().getMemberProfile().getActivitySector());
                } else {
                    ivBagIcon.setVisibility(View.GONE);
                }

                if (employeeData.getEmployee().getMemberProfile().getProfile() != null) {
                    etCompanyDescription.setText(employeeData.getEmployee().getMemberProfile().getProfile());
                }
            }
            // Edit mode swaps the edit icon for the save icon, makes the description editable,
            // puts the cursor after the last character and asks for the keyboard.
            ivEditCompanyDesc.setOnClickListener(it -> {
                ivEditCompanyDesc.setVisibility(View.GONE);
                ivSaveCompanyDesc.setVisibility(View.VISIBLE);
                etCompanyDescription.setEnabled(true);
                etCompanyDescription.setFocusable(true);
                etCompanyDescription.setFocusableInTouchMode(true);
                etCompanyDescription.requestFocus();
                etCompanyDescription.setSelection(etCompanyDescription.getText().toString().length());
                showKeyboard(etCompanyDescription);
            });
            ivSaveCompanyDesc.setOnClickListener(it -> {
                if (it != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(it.getWindowToken(), 0);
                    }
                }
                // The shared employee is changed before the request is sent, so after a failed
                // save it still holds the new text. A profile without one gets its member profile.
                if (employeeData.getEmployee().getMemberProfile() == null) employeeData.getEmployee().setMemberProfile(new MemberProfile());
                employeeData.getEmployee().getMemberProfile().setProfile(etCompanyDescription.getText().toString());
                JSONObject jsonObject = null;
                try {
                    // The whole employee, not only the description, is serialised with Gson and
                    // sent. A JSON conversion failure is logged and nothing is sent.
                    jsonObject = new JSONObject(new Gson().toJson(employeeData.getEmployee()));
                    presenter.saveEmployee(jsonObject);
                } catch (JSONException e) {
                    Log.e(getString(R.string.json_error), e.getMessage(), e);
                }
            });
        });
        return view;
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it; the edit handler gives the field
     * focus just before this call.
     */
    private void showKeyboard(View editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void setUpViewElements(View view) {
        tvCompanyName = view.findViewById(R.id.tv_company_name);
        tvprofession = view.findViewById(R.id.tv_profession);
        ivIsOuvertMentorat = view.findViewById(R.id.iv_is_ouvert_mentorat);
        tvIsOuvertMentorat = view.findViewById(R.id.tv_is_ouvert_mentorat);
        // The mentorship views start hidden and are shown only when the loaded profile says so.
        ivIsOuvertMentorat.setVisibility(View.GONE);
        tvIsOuvertMentorat.setVisibility(View.GONE);
        tvCompanySector = view.findViewById(R.id.tv_company_sector);
        etCompanyDescription = view.findViewById(R.id.et_company_desc);
        ivEditCompanyDesc = view.findViewById(R.id.iv_edit_company_desc);
        ivSaveCompanyDesc = view.findViewById(R.id.iv_save_company_desc);
        ivBagIcon = view.findViewById(R.id.iv_bag_icon);
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void onProfileUpdated(boolean updated) {
        // Success returns the description to read-only mode. On failure edit mode stays open with
        // the typed text, so the user can save again.
        if (updated) {
            Toast.makeText(getContext(), R.string.profile_modifie_avec_succes, Toast.LENGTH_SHORT).show();
            ivEditCompanyDesc.setVisibility(View.VISIBLE);
            ivSaveCompanyDesc.setVisibility(View.GONE);
            etCompanyDescription.setFocusable(false);
            etCompanyDescription.setFocusableInTouchMode(false);
            etCompanyDescription.setEnabled(false);
        } else {
            Toast.makeText(getContext(), getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSector(boolean success, DataTranslation dataTranslation) {
        // success carries the outcome of the lookup. On failure dataTranslation is null and is not
        // read.
        if (success) {
            ivBagIcon.setVisibility(View.VISIBLE);
            tvCompanySector.setText(dataTranslation.getValue());
        } else {
            ivBagIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // After detaching, the presenter drops any response that arrives once the views are gone.
        super.onDestroyView();
        presenter.detachView();
    }
}
