/*
 * Shows an employee profile's quote, contact details and social links, and lets the logged-in user
 * edit their own. onCreateView binds the widgets, creates and attaches a ProfileInfosPresenter,
 * and registers a loaded-event callback that fills the screen from the shared EmployeeData
 * employee. Edits to the quote or to the contact dialog are written into that same shared employee
 * object, serialized with Gson, and sent through the presenter with a "quote" or "infos" tag.
 * onProfileUpdated then uses the tag to decide whether to lock the quote fields again or to redraw
 * the contacts and links.
 */
package com.melvelia.advyteam.acc2assoc.profile.infos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.DataManager;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.profile.EmployeeData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfosView extends Fragment implements ProfileInfosMvpView {

    // Business info (quote)
    private EditText etEmployeeQuote, etEmployeeQuoteAuthor;
    // General info
    private TextView tvEmployeePhone, tvEmployeeMail, tvEmployeeAddress;
    // Social media links
    private ImageView ivFacebook, ivLinkedIn, ivTwitter;
    // Update info
    private EditText etUserMail, etUserPhone, etUserAddress, etUserFacebook, etUserLinkedin,
            etUserTwitter;
    /**
     * Each fragment view creates its own presenter in onCreateView and detaches it in
     * onDestroyView.
     */
    private ProfileInfosPresenter presenter;

    private EventData eventData;
    /**
     * Holds the employee whose profile is displayed; every save edits and serializes this object.
     */
    private EmployeeData employeeData;
    private DataManager dataManager;
    /**
     * The logged-in user's employee, compared by id with the displayed employee to decide whether
     * editing is offered.
     */
    private Employee currentEmployee;
    /**
     * ivEditQuote and ivSaveQuote swap visibility: edit shows while the quote is locked, save
     * while it is being edited.
     */
    private ImageView ivEditQuote, ivEditInfos, ivSaveQuote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View infosView = inflater.inflate(R.layout.profile_infos_fragment, container, false);
        presenter = new ProfileInfosPresenter();
        // The presenter must be attached before any save, because saveEmployee reaches the request
        // queue through this view.
        presenter.attachView(this);
        eventData = EventData.getInstance();
        employeeData = EmployeeData.getInstance();
        dataManager = getAppController().getDataManager();
        currentEmployee = dataManager.getCurrentUser().getEmployee();

        // Widgets are bound before the loaded callback is registered, so the callback always finds
        // them set.
        setUpViewElements(infosView);

        // Listen to the event to update employee data when they're loaded.
        eventData.setOnEmployeeInfosLoaded(() -> {

            // A null quote or author leaves the layout's existing text in place; non-null values
            // are trimmed before display.
            if (employeeData.getEmployee().getCitation() != null) {
                etEmployeeQuote.setText(employeeData.getEmployee().getCitation().trim());
            }
            if (employeeData.getEmployee().getAuthorCitation() != null) {
                etEmployeeQuoteAuthor.setText(employeeData.getEmployee().getAuthorCitation().trim());
            }
            setContacts(employeeData.getEmployee());
            setSocialMediasRedirection(employeeData.getEmployee());
            // Edit listeners and icon visibility are set only once data has loaded, because they
            // depend on the displayed employee.
            setEditInfos();
            enableOrDisableUpdate();
        });

        return infosView;
    }

    /**
     * Each click inflates a fresh dialog layout and rebinds the etUser fields to it, so the
     * dialog's save button reads the fields of the dialog currently shown. The fields are
     * prefilled from the shared employee at click time, so values saved earlier appear in the next
     * dialog.
     */
    private void setEditInfos() {
        ivEditInfos.setOnClickListener(view -> {
            Employee employee = employeeData.getEmployee();
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_profile_edit_information, null);
            setUpUpdateUserInfosView(dialogView);
            setBusinessPhone(employee.getBusinessPhone());
            etUserMail.setText(employee.getEmail());
            // Only the first address is used, and only when the list is non-empty and that entry's
            // address is non-null.
            if (employee.getAddresses() != null && !employee.getAddresses().isEmpty()) {
                if (employee.getAddresses().get(0).getAddress() != null) {
                    setAddress(employee.getAddresses().get(0).getAddress());
                }
            }
            setFacebook(employee.getFacebook());
            setLinkedIn(employee.getLinkedIn());
            setTwitter(employee.getTwitter());

            createAlertDialogBuilder(dialogView).create().show();
        });
    }

    private void setSocialMediasRedirection(Employee employee) {
        goToFacebook(employee);
        goToTwitter(employee);
        goToLinkedIn(employee);
    }

    /**
     * Null values leave the previous text unchanged instead of clearing it. This matters when
     * onProfileUpdated calls this method again after an "infos" save.
     */
    private void setContacts(Employee employee) {
        if (employee.getBusinessPhone() != null) {
            tvEmployeePhone.setText(employee.getBusinessPhone());
        }
        if (employee.getEmail() != null) {
            tvEmployeeMail.setText(employee.getEmail());
        }
        if (employee.getAddresses() != null && !employee.getAddresses().isEmpty()) {
            if (employee.getAddresses().get(0).getAddress() != null) {
                tvEmployeeAddress.setText(employee.getAddresses().get(0).getAddress());
            }
        }
    }

    private void enableOrDisableUpdate() {
        // Both edit icons stay hidden unless the displayed employee's id equals the logged-in
        // employee's id, so users can only edit their own profile.
        if (! employeeData.getEmployee().getId().equals(currentEmployee.getId())) {
            ivEditQuote.setVisibility(View.GONE);
            ivEditInfos.setVisibility(View.GONE);
        } else {
            ivEditQuote.setVisibility(View.VISIBLE);
            ivEditInfos.setVisibility(View.VISIBLE);

            // The edit-quote listener is attached only in the owner branch. Other users' profiles
            // keep the icon hidden and get no listener from here.
            ivEditQuote.setOnClickListener(view -> {
                activateQuoteEdition();
            });
        }
    }

    /**
     * The quote fields are made enabled and focusable in touch mode so they can take input. They
     * are locked again only by a successful "quote" save in onProfileUpdated.
     */
    private void activateQuoteEdition() {
        ivEditQuote.setVisibility(View.GONE);
        ivSaveQuote.setVisibility(View.VISIBLE);
        etEmployeeQuote.setEnabled(true);
        etEmployeeQuote.setFocusable(true);
        etEmployeeQuote.setFocusableInTouchMode(true);
        etEmployeeQuote.requestFocus();
        // The selection is placed at the end of the current text, so typing continues after the
        // existing quote.
        etEmployeeQuote.setSelection(etEmployeeQuote.getText().toString().length());
        etEmployeeQuoteAuthor.setEnabled(true);
        etEmployeeQuoteAuthor.setFocusable(true);
        etEmployeeQuoteAuthor.setFocusableInTouchMode(true);
        showKeyboard(etEmployeeQuote);
        ivSaveQuote.setOnClickListener(view -> {
            validateDataSave(view);
        });
    }

    private void showKeyboard(View view) {
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it if the user has dismissed it
            // explicitly.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void validateDataSave(View view) {
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                // The keyboard is hidden before the request is sent; the window token comes from
                // the clicked save icon.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        try {
            // The shared employee is changed before the request is sent, so it keeps the edited
            // quote whether or not the save succeeds.
            employeeData.getEmployee().setCitation(etEmployeeQuote.getText().toString());
            employeeData.getEmployee().setAuthorCitation(etEmployeeQuoteAuthor.getText().toString());
            // The whole employee is serialized, not only the quote fields, so the PUT body carries
            // every field Gson writes for Employee.
            JSONObject body = new JSONObject(new Gson().toJson(employeeData.getEmployee()));
            // The "quote" tag makes onProfileUpdated lock the quote fields again after success.
            presenter.saveEmployee(body, "quote");
        } catch (JSONException e) {
            Log.e(getAppController().getString(R.string.json_error), e.getMessage(), e);
        }
    }

    // Sets business phone
    private void setBusinessPhone(String businessPhone) {
        if (businessPhone != null) {
            etUserPhone.setText(businessPhone);
            // Each setter moves the cursor to the end of the prefilled text; a null value leaves
            // the dialog field as inflated.
            etUserPhone.setSelection(etUserPhone.getText().length());
        }
    }

    // Set personal address
    private void setAddress(String address) {
        // No null check here, because setEditInfos only calls this with a non-null address.
        etUserAddress.setText(address);
        etUserAddress.setSelection(etUserAddress.getText().length());
    }

    // Sets Facebook link
    private void setFacebook(String facebook) {
        if (facebook != null) {
            etUserFacebook.setText(facebook);
            etUserFacebook.setSelection(etUserFacebook.getText().length());
        }
    }

    // Sets LinkedIn link
    private void setLinkedIn(String linkedIn) {
        if (linkedIn != null) {
            etUserLinkedin.setText(linkedIn);
            etUserLinkedin.setSelection(etUserLinkedin.getText().length());
        }
    }

    // Sets Twitter link
    private void setTwitter(String twitter) {
        if (twitter != null) {
            etUserTwitter.setText(twitter);
            etUserTwitter.setSelection(etUserTwitter.getText().length());
        }
    }

    private void setUpUpdateUserInfosView(View contentView) {
        etUserPhone = (EditText) contentView.findViewById(R.id.et_user_phone);
        etUserMail = (EditText) contentView.findViewById(R.id.et_user_mail);
        etUserAddress = (EditText) contentView.findViewById(R.id.et_user_home);
        etUserFacebook = (EditText) contentView.findViewById(R.id.et_user_fb);
        etUserLinkedin = (EditText) contentView.findViewById(R.id.et_user_linkedin);
        etUserTwitter = (EditText) contentView.findViewById(R.id.et_user_twitter);
    }

    /**
     * The link counts as valid only if it contains "facebook.com", ignoring case. Otherwise the
     * icon shows as disabled and any previous listener is removed.
     */
    private void goToFacebook(Employee employee) {

        final String facebook = employee.getFacebook();

        if (facebook != null && facebook.toLowerCase().contains("facebook.com")) {

            ivFacebook.setImageResource(R.drawable.facebook_icon);

            ivFacebook.setOnClickListener(view -> {

                String ensuredFacebookLink = facebook;
                if (!ensuredFacebookLink.startsWith("https")) {
                    ensuredFacebookLink = "https://" + ensuredFacebookLink;
                }

                Intent goToFbIntent = newFacebookIntent(getContext().getPackageManager(), ensuredFacebookLink);
                // If no activity resolves the app intent, the plain web link is opened with
                // ACTION_VIEW instead.
                if (goToFbIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(goToFbIntent);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ensuredFacebookLink)));
                }
            });

        } else {
            ivFacebook.setImageResource(R.drawable.facebook_icon_disabled);
            ivFacebook.setOnClickListener(null);
        }
    }

    private Intent newFacebookIntent(PackageManager pm, String url) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.facebook.katana", 0);
            Uri uri = packageInfo.versionCode >= 3002850 ? Uri.parse("fb://facewebmodal/f?href=" + url)
                    : Uri.parse("fb://page" + url.substring(url.lastIndexOf('/')));
            return new Intent(Intent.ACTION_VIEW, uri);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name Not Found Exc", e.getMessage(), e);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    private void goToTwitter(Employee employee) {

        final String twitter = employee.getTwitter();

        // The "twitter.com" check ignores case, and the https prefix is added before the click
        // listener is created, so the lambda captures the finished link.
        if (twitter != null && twitter.toLowerCase().contains("twitter.com")) {

            String ensuredTwitterLink = twitter;
            if (!ensuredTwitterLink.startsWith("https")) {
                ensuredTwitterLink = "https://" + ensuredTwitterLink;
            }

            final String finalLink = ensuredTwitterLink;

            ivTwitter.setImageResource(R.drawable.twitter_icon);
            ivTwitter.setOnClickListener(view -> {

                // Tries to launch the Twitter app, and start the browser if it fails
                try {

                    String goToAppLink = finalLink.replace("https://www.twitter.com/",
                            "twitter://user?screen_name=");
                    Intent goToAppIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(goToAppLink));

                    // startActivity throws when no app handles the URI; the catch then opens
                    // finalLink with ACTION_VIEW.
                    startActivity(goToAppIntent);

                } catch (Exception e) {
                    Log.e(getContext().getString(R.string.exception), e.getMessage(), e);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalLink)));
                }
            });

        } else {
            ivTwitter.setImageResource(R.drawable.twitter_icon_disabled);
            ivTwitter.setOnClickListener(null);
        }
    }


    /**
     * The positive button copies the trimmed phone and the three social links into the shared
     * employee and sends them with the "infos" tag. Cancel only closes the dialog and leaves the
     * employee unchanged.
     */
    private AlertDialog.Builder createAlertDialogBuilder(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.enregistrer), (dialog, which) -> {
                    try {
                        employeeData.getEmployee().setBusinessPhone(etUserPhone.getText().toString().trim());
                        employeeData.getEmployee().setFacebook(etUserFacebook.getText().toString().trim());
                        employeeData.getEmployee().setLinkedIn(etUserLinkedin.getText().toString().trim());
                        employeeData.getEmployee().setTwitter(etUserTwitter.getText().toString().trim());
                        // As with the quote, the shared employee is changed before the PUT, so it
                        // keeps these values even if the request fails.
                        JSONObject body = new JSONObject(new Gson().toJson(employeeData.getEmployee()));

                        presenter.saveEmployee(body, "infos");

                    } catch (JSONException e) {
                        Log.e(getAppController().getString(R.string.json_error), e.getMessage(), e);
                    }
                })
                .setNegativeButton(getString(R.string.annuler), (dialog, which) -> dialog.cancel());

        return builder;
    }

    private void goToLinkedIn(Employee employee) {

        final String linkedIn = employee.getLinkedIn();

        // The same case-insensitive domain check and https prefixing as for the other networks.
        // The intent is a plain ACTION_VIEW on the link, which the system routes to whichever app
        // handles it.
        if (linkedIn != null && linkedIn.toLowerCase().contains("linkedin.com")) {

            String ensuredLinkedIn = linkedIn;
            if (!ensuredLinkedIn.startsWith("https")) {
                ensuredLinkedIn = "https://" + ensuredLinkedIn;
            }

            final String finalLink = ensuredLinkedIn;

            ivLinkedIn.setImageResource(R.drawable.linkedin_icon);
            ivLinkedIn.setOnClickListener(view -> {
                // Launch the LinkedIn app or browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalLink)));
            });
        } else {
            ivLinkedIn.setImageResource(R.drawable.linkedin_icon_disabled);
            ivLinkedIn.setOnClickListener(null);
        }
    }

    // Set up business info and contact elements
    private void setUpViewElements(View infosView) {
        // Business info (quote)
        etEmployeeQuote = (EditText) infosView.findViewById(R.id.et_employee_quote);
        etEmployeeQuoteAuthor = (EditText) infosView.findViewById(R.id.et_employee_quote_author);
        // Employee's contacts
        tvEmployeePhone = (TextView) infosView.findViewById(R.id.tv_employee_phone);
        tvEmployeeMail = (TextView) infosView.findViewById(R.id.tv_employee_mail);
        tvEmployeeAddress = (TextView) infosView.findViewById(R.id.tv_employee_address);

        ivFacebook = (ImageView) infosView.findViewById(R.id.iv_employee_fb);
        ivTwitter = (ImageView) infosView.findViewById(R.id.iv_employee_twitter);
        ivLinkedIn = (ImageView) infosView.findViewById(R.id.iv_employee_linkedin);

        // Social icons start disabled with no listener, so nothing is clickable until the loaded
        // callback runs the goTo methods.
        ivFacebook.setImageResource(R.drawable.facebook_icon_disabled);
        ivFacebook.setOnClickListener(null);
        ivTwitter.setImageResource(R.drawable.twitter_icon_disabled);
        ivTwitter.setOnClickListener(null);
        ivLinkedIn.setImageResource(R.drawable.linkedin_icon_disabled);
        ivLinkedIn.setOnClickListener(null);

        ivEditInfos = (ImageView) infosView.findViewById(R.id.iv_edit_employee_info);
        ivEditQuote = (ImageView) infosView.findViewById(R.id.iv_edit_quote);
        ivSaveQuote = (ImageView) infosView.findViewById(R.id.iv_save_quote);
    }

    @Override
    public AppController getAppController() {
        // The view returns the AppController singleton, which the presenter uses for its request
        // queue.
        return AppController.getInstance();
    }

    @Override
    public void onProfileUpdated(boolean success, String infosTag) {
        if (success) {
            Toast.makeText(getContext(), R.string.profile_modifie_avec_succes, Toast.LENGTH_SHORT).show();
            if ("quote".equals(infosTag)) {
                ivEditQuote.setVisibility(View.VISIBLE);
                ivSaveQuote.setVisibility(View.GONE);
                etEmployeeQuote.setFocusable(false);
                etEmployeeQuote.setFocusableInTouchMode(false);
                etEmployeeQuote.setEnabled(false);
                etEmployeeQuoteAuthor.setFocusable(false);
                etEmployeeQuoteAuthor.setFocusableInTouchMode(false);
                etEmployeeQuoteAuthor.setEnabled(false);
            } else if ("infos".equals(infosTag)) {
                setContacts(employeeData.getEmployee());
                setSocialMediasRedirection(employeeData.getEmployee());
                // Re-registering the edit listener makes the next dialog prefill from the updated
                // employee.
                setEditInfos();
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching after the view is destroyed makes late responses skip onProfileUpdated,
        // because the presenter's callbacks check for a null view.
        presenter.detachView();
    }
}
