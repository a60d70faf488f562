/*
 * Fragment that shows an employee's skills as tags and, on the current user's own profile, lets
 * that user remove or add a skill. Skills arrive through the callback registered with EventData,
 * which splits the string into skillsArray. That array must stay in the same order as the tags,
 * because a tag's cross-click position indexes into it. An edit first changes the shared
 * EmployeeData profile and sends the whole employee through the presenter. The presenter's
 * callbacks then either update the tags and skillsArray or put the previous skills string back.
 */
package com.melvelia.advyteam.acc2assoc.profile.skills;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.EventData;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.profile.EmployeeData;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.tagview.TagContainerLayout;
import com.melvelia.advyteam.acc2assoc.utils.tagview.TagView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSkillsView extends Fragment implements ProfileSkillsMvpView {

    // UI
    TagContainerLayout tclSkills;
    private EditText etSkill;
    private FloatingActionButton fabAddSkill;
    private TextView tvNoSkills;

    // Progress dialog
    MelveliaProgress progress;

    private EventData eventData;
    EmployeeData employeeData;

    ProfileSkillsPresenter presenter;

    /**
     * Mirror of the displayed tags in display order; it is replaced after each successful save
     * and, after a failed removal, used to rebuild the previous skills string.
     */
    String[] skillsArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_skills_fragment, container, false);
        presenter = new ProfileSkillsPresenter();
        // Attached before any save can be triggered, because the presenter queues requests through
        // this view.
        presenter.attachView(this);
        eventData = EventData.getInstance();
        employeeData = EmployeeData.getInstance();
        eventData = EventData.getInstance();
        // progress dialog
        progress = MelveliaProgress.create(getContext())
                .setSize(75, 75)
                .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(false);
        // bind views
        tclSkills = (TagContainerLayout) rootView.findViewById(R.id.tcl_skills);
        etSkill = (EditText) rootView.findViewById(R.id.et_skill);
        fabAddSkill = (FloatingActionButton) rootView.findViewById(R.id.fab_add_skill);
        tvNoSkills = (TextView) rootView.findViewById(R.id.tv_no_skills);
        tclSkills.setDragEnable(false);
        // Runs each time EventData delivers skills.
        eventData.setOnEmployeeSkillsLoaded( skills -> {
            // Hide fab button if skills of another user
            if (employeeData.getEmployee().getId().equals(AppController.getInstance().getDataManager().getCurrentUser().getEmployee().getId())) {
                // Own profile: the cross on each tag and the input row are enabled; tvNoSkills is
                // not touched in this branch.
                tclSkills.setEnableCross(true);
                etSkill.setVisibility(View.VISIBLE);
                fabAddSkill.setVisibility(View.VISIBLE);
            } else {
                tclSkills.setEnableCross(false);
                etSkill.setVisibility(View.GONE);
                fabAddSkill.setVisibility(View.GONE);
                // tvNoSkills shows for an empty or null string; equals called on the literal
                // cannot throw on null.
                if ("".equals(skills) || skills == null) {
                    tvNoSkills.setVisibility(View.VISIBLE);
                } else {
                    tvNoSkills.setVisibility(View.GONE);
                }
            }
            // No skills give no tags; the add and remove listeners are set either way, so a first
            // skill can be added.
            // Example: "Java,SQL" gives {"Java", "SQL"}. Spaces around commas stay in the tag
            // text.
            skillsArray = skills == null || skills.isEmpty() ? new String[0] : skills.split(",");
            // Tags are appended in split order, so tag index i matches skillsArray[i].
            for (int i = 0; i < skillsArray.length; i++) {
                tclSkills.addTag(skillsArray[i]);
            }
            tclSkills.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                }

                @Override
                public void onTagLongClick(int position, String text) {
                }

                // Asks for confirmation first; nothing changes until the positive button is
                // pressed.
                @Override
                public void onTagCrossClick(final int position) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.supprimer_)
                            .setMessage(R.string.etes_vous_sur_de_vouloir_supprimer_cette_competence)
                            .setPositiveButton(R.string.supprimer, (dialog, which) -> {
                                // remove the skill at this position
                                if (position < tclSkills.getChildCount()) {
                                    // Copies every entry except the one at position;
                                    // {"Java","SQL","Go"} with position 1 gives {"Java","Go"}.
                                    String[] array = new String[skillsArray.length - 1];
                                    int ind = 0;
                                    for (int i = 0; i < skillsArray.length; i++) {
                                        if (i != position) {
                                            array[ind] = skillsArray[i];
                                            ind++;
                                        }
                                    }
                                    // convert array to string
                                    String s = "";
                                    // Joins with commas and no trailing comma, so {"Java","Go"}
                                    // becomes "Java,Go"; an empty array gives an empty string.
                                    for (int i = 0; i < array.length; i++) {
                                        if (i != array.length - 1) {
                                            s = s + array[i] + ",";
                                        } else {
                                            s = s + array[i];
                                        }
                                    }
                                    // set new skills
                                    employeeData.getEmployee().getMemberProfile().setMainSkills(s);
                                    // save on server
                                    try {
                                        // The shared profile already holds the new string, so the
                                        // serialized employee carries it; skillsArray stays
                                        // unchanged until the server replies.
                                        JSONObject employee = new JSONObject(new Gson().toJson(employeeData.getEmployee()));
                                        progress.show();
                                        // position is passed as the presenter's remainingTagsCount
                                        // argument and comes back to onSkillsUpdated, which
                                        // removes the tag at that index.
                                        presenter.saveEmployee(employee, position, array);
                                    } catch (JSONException e) {
                                        Log.e(getString(R.string.json_error), e.getMessage(), e);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.annuler, (dialog, which) -> dialog.dismiss())
                            .create().show();
                }
            });
            fabAddSkill.setOnClickListener(v -> {
                // Whitespace around the input is trimmed, and a blank entry sends nothing.
                final String newSkill = etSkill.getText().toString().trim();
                if (!newSkill.isEmpty()) {
                    // store old skills from member profile
                    final String oldSkills = employeeData.getEmployee().getMemberProfile().getMainSkills();
                    // append new skill to employeeData
                    employeeData.getEmployee().getMemberProfile().setMainSkills(skillsArray.length == 0 ? newSkill : oldSkills + "," + newSkill);
                    // Create new object employee and save on server
                    try {
                        // The profile now holds oldSkills + "," + newSkill, or newSkill alone when
                        // skillsArray is empty, which avoids a leading comma; "Java" plus "SQL"
                        // gives "Java,SQL".
                        JSONObject employee = new JSONObject(new Gson().toJson(employeeData.getEmployee()));
                        // show progress dialog
                        progress.show();
                        // oldSkills and newSkill come back unchanged in onSkillsUpdated, so a
                        // failure can restore the profile.
                        presenter.saveEmployee(employee, oldSkills, newSkill);
                    } catch (JSONException e) {
                        Log.e(getString(R.string.json_error), e.getMessage(), e);
                    }
                }
            });
        });
        return rootView;
    }

    /**
     * Outcome of a removal; the progress dialog is dismissed on both success and failure.
     */
    @Override
    public void onSkillsUpdated(boolean success, int remainingTagsCount, String[] tags) {
        // hide progress dialog if showing
        progress.dismiss();
        if (!success) {
            Toast.makeText(getContext(), getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
            // convert array to string
            String s = "";
            // After a failure skillsArray still holds the skills from before the removal, so
            // joining it rebuilds the profile string as it was before the edit; {"Java","SQL"}
            // gives "Java,SQL".
            for (int j = 0; j < skillsArray.length; j++) {
                if (j != skillsArray.length - 1) {
                    s = s + skillsArray[j] + ",";
                } else {
                    s = s + skillsArray[j];
                }
            }
            // restore employee skills
            employeeData.getEmployee().getMemberProfile().setMainSkills(s);
        } else {
            Toast.makeText(getContext(), getString(R.string.profile_modifie_avec_succes), Toast.LENGTH_SHORT).show();
            // On success the reduced array becomes the mirror and the tag at the removed position
            // is dropped, so both stay in the same order.
            skillsArray = tags;
            tclSkills.removeTag(remainingTagsCount);
        }
    }

    /**
     * Outcome of an addition; the tag is added only after the server accepts the change.
     */
    @Override
    public void onSkillsUpdated(boolean success, String oldSkills, String newSkill) {
        // stop progress dialog
        progress.dismiss();
        if (success) {
            Toast.makeText(getContext(), getString(R.string.profile_modifie_avec_succes), Toast.LENGTH_SHORT).show();
            // update UI
            tclSkills.addTag(newSkill);
            etSkill.setText("");
            // convert arraylist to array
            String[] a = tclSkills.getTags().toArray(new String[tclSkills.getTags().size()]);
            skillsArray = new String[a.length];
            skillsArray = a;
        } else {
            // On failure the typed text stays in the input and the profile goes back to oldSkills.
            Toast.makeText(getContext(), getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
            // restore old skills
            employeeData.getEmployee().getMemberProfile().setMainSkills(oldSkills);
        }
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once detached, the presenter drops later responses instead of calling into this
        // fragment.
        presenter.detachView();
    }
}
