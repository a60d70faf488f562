/*
 * Sends an employee profile to the Api.MEMBER_PROFILE URL as an HTTP PUT through Volley, with
 * headers from Utils.getMapHeaders(), and reports the outcome to the attached view. The two
 * overloads differ only in what they echo back: a tag index and array, or the old and new skill
 * text. The response body is not read. attachView must run before any save, because the request is
 * queued through the view.
 */
package com.melvelia.advyteam.acc2assoc.profile.skills;

import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class ProfileSkillsPresenter implements Presenter<ProfileSkillsMvpView> {
    private ProfileSkillsMvpView view;
    @Override
    public void attachView(ProfileSkillsMvpView view) {
        this.view= view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public void saveEmployee(JSONObject employeeData, final int pos, final String[] array) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Api.MEMBER_PROFILE, employeeData,
                response -> {
                    // The fragment may detach while the request is in flight; a null view drops
                    // the result.
                    if (view != null) view.onSkillsUpdated(true, pos, array);
                },
                error -> {
                    // On error the index and array carry no meaning, so 0 and null are sent.
                    if (view != null) view.onSkillsUpdated(false, 0, null);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }

    public void saveEmployee(JSONObject employeeData, final String oldSkills, final String newSkill) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Api.MEMBER_PROFILE, employeeData,
                response -> {
                    if (view != null) view.onSkillsUpdated(true, oldSkills, newSkill);
                },
                error -> {
                    // Both branches echo the old skills so the view can put them back after a
                    // failure.
                    if (view != null) view.onSkillsUpdated(false, oldSkills, newSkill);
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeaders();
            }
        };
        view.getAppController().addToRequestQueue(request);
    }
}
