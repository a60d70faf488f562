/*
 * Handles the survey screen's network calls: loading all surveys, loading the recorded votes of
 * one survey, and posting a vote, each queued through the attached view's AppController. Replies
 * reach the screen only through SurveyMvpView methods. attachView must run before any request
 * method, and each reply callback checks the view for null because replies may arrive after
 * detachView.
 */
package com.melvelia.advyteam.acc2assoc.sondage;

import android.util.Log;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Survey;
import com.melvelia.advyteam.acc2assoc.entities.Vote;
import com.melvelia.advyteam.acc2assoc.networkutils.GsonRequest;
import com.melvelia.advyteam.acc2assoc.presenter.Presenter;
import com.melvelia.advyteam.acc2assoc.utils.Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyPresenter implements Presenter<SurveyMvpView> {

    private SurveyMvpView surveyMvpView;

    @Override
    public void attachView(SurveyMvpView surveyView) {
        this.surveyMvpView = surveyView;
    }

    @Override
    public void detachView() {
    surveyMvpView=null;
    }

    /**
     * CALL LIST SURVEYS
     */
    void getSurvey() {

        Type type = new TypeToken<List<Survey>>() {
        }.getType();
        Map<String,String> headers = Utils.getMapHeadersForSmart();
        GsonRequest<List<Survey>> getAllSurvey = new GsonRequest<>(
                Api.GET_SURVEY,
                type,
                headers,
                (Response.Listener<List<Survey>>) surveys -> {
                    // The reply can arrive after the screen was destroyed; dropping it here avoids
                    // touching a detached view.
                    if (surveyMvpView == null) return;

                    if (!surveys.isEmpty()) {
                        surveyMvpView.setSurveyListVisibility(true);
                        // The list must be stored before showSurvey reads it by index, and
                        // showSurvey(1) maps to element 0; setUpFragment(true) then just closes
                        // the loading indicator.
                        surveyMvpView.setSurveyDataList(surveys);
                        surveyMvpView.showSurvey(1);
                        surveyMvpView.setUpFragment(true);
                    } else {
                        // An empty list hides the survey panel and shows the no-survey message,
                        // yet still counts as success.
                        surveyMvpView.setSurveyListVisibility(false);
                        surveyMvpView.setUpFragment(true);
                    }
                },
                error -> {
                    if (surveyMvpView == null) return;
                    // The error is logged with a string resource as tag, then setUpFragment(false)
                    // closes the indicator and shows a retry message.
                    Log.e(surveyMvpView.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                    surveyMvpView.setUpFragment(false);
                });
        surveyMvpView.getAppController().addToRequestQueue(getAllSurvey);
    }


    /**
     * CALL LIST SURVEYS ANSWER
     */
    void getSurveyAnswer(String surveyId) {
        Type type = new TypeToken<List<Vote>>() {
        }.getType();

        // The survey id is appended as a path segment, so an id of 42 requests GET_VOTE followed
        // by /42.
        GsonRequest<List<Vote>> getAllSurveyAnswer = new GsonRequest<>(Api.GET_VOTE + "/" + surveyId, type, Utils.getMapHeadersForSmart(),

                (Response.Listener<List<Vote>>) surveysAnswer -> {
                    if (surveyMvpView == null) return;
                    try {
                        setSurveyResponse(surveysAnswer);
                    } catch (JSONException e) {
                        Log.e(surveyMvpView.getAppController().getString(R.string.json_error), e.getMessage(), e);
                    }

                },

                error -> {
                    // A failed lookup is only logged, so the inputs keep the locked state
                    // showSurvey set before asking.
                    if (surveyMvpView != null) Log.e(surveyMvpView.getAppController().getString(R.string.volley_error), error.getMessage(), error);
                });

        surveyMvpView.getAppController().addToRequestQueue(getAllSurveyAnswer);
    }

    private void setSurveyResponse(List<Vote> surveysAnswer) throws JSONException {

        // No recorded vote unlocks voting and empties the comment box; otherwise only the first
        // vote's choices and comment are shown, with inputs kept locked.
        if (surveysAnswer.isEmpty()) {
            surveyMvpView.setSurveyVisibility(false);
            surveyMvpView.setSurveyComment(false, null);
        } else {
            List<String> selectedSurveyResponses = surveysAnswer.get(0).getChosenResponse();
            surveyMvpView.setSurveyVisibility(true);
            String comment = surveysAnswer.get(0).getComment();
            surveyMvpView.setSurveyResponses(selectedSurveyResponses);
            surveyMvpView.setSurveyComment(true, comment);

        }
    }

    /**
     * CALL RESPONSE SURVEY
     */
    void vote(JSONObject employeeJson, Survey survey, int indexSurvey) {
        // Both outcomes hand survey and indexSurvey back unchanged so the view can update the
        // right slot of its list.
        JsonObjectRequest responseJson = new JsonObjectRequest(Request.Method.POST, Api.RESPONSE_SURVEY, employeeJson,
                response -> {
                    if (surveyMvpView != null) surveyMvpView.voted(true,survey,indexSurvey);
                },

                error -> {
                    if (surveyMvpView != null) surveyMvpView.voted(false,survey,indexSurvey);
                }
        ) {
            // JsonObjectRequest takes no header map in its constructor, so the headers are
            // supplied by overriding getHeaders.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getMapHeadersForSmart();
            }

        };

        surveyMvpView.getAppController().addToRequestQueue(responseJson);
    }
}
