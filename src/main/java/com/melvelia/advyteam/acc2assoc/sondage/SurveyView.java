/*
 * Survey screen that shows one survey at a time from the list the presenter loads, lets the user
 * pick answers and add a comment, and submits a vote. onCreate attaches the presenter and starts
 * the load; each showSurvey call then redraws the question, locks the inputs and asks the
 * presenter for any recorded vote, which either restores the earlier answers or unlocks voting.
 * The navigation arrows, the row click listener and the vote button are rebound on every
 * showSurvey, capturing that survey and its 1-based position. Picks collect in selectedResponses
 * until the vote button turns them into a JSON body.
 */
package com.melvelia.advyteam.acc2assoc.sondage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.dialog.MelveliaProgress;
import com.melvelia.advyteam.acc2assoc.entities.Survey;
import com.melvelia.advyteam.acc2assoc.entities.User;
import com.melvelia.advyteam.acc2assoc.utils.AppController;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableHeightListView;
import com.melvelia.advyteam.acc2assoc.utils.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyView extends AppCompatActivity implements SurveyMvpView {


    private ImageView ivSurveyPrevious, ivSurveyNext;

    private TextView tvSurveyQuestionNumber, tvSurveyQuestionsTotal, tvRemainingTime,
            tvNoSurvey;

    private ExpandableTextView tvSurveyQuestion;

    private ExpandableHeightListView lvSurveyResponses;

    private EditText etSurveyComment;

    private Button btnSurveyVote;

    private ConstraintLayout llSurvey;

    private ImageView ivAnonymousSurvey;

    /**
     * Answers picked for the survey on screen; replaced by a fresh list each time showSurvey runs
     * and sent as chosenResponse on vote.
     */
    private List<String> selectedResponses;

    private List<Boolean> isCheckedList;

    /**
     * Starts empty and is replaced by the presenter's list; its indices are 0-based while
     * on-screen positions are 1-based.
     */
    private List<Survey> surveyDataList;

    /**
     * Answer texts backing the current adapter; setSurveyResponses matches earlier answers against
     * it to find the rows to check.
     */
    private List<String> responsesList;

    private SurveyPresenter surveyPresenter;
    private MelveliaProgress progress;
    private User currentUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.survey_activity);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("Sondage");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        myToolbar.setNavigationOnClickListener(v -> onBackPressed());

        currentUser = AppController.getInstance().getDataManager().getCurrentUser();

        surveyPresenter = new SurveyPresenter();
        // The presenter needs its view before getSurvey runs, since it reaches the request queue
        // through it.
        surveyPresenter.attachView(this);

        surveyDataList = new ArrayList<>();

        isCheckedList = new ArrayList<>();

        setUpViewElements();

        // CALL ALL SURVEY
        progress =
                MelveliaProgress.create(this)
                        .setSize(75, 75)
                        .setStyle(MelveliaProgress.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f)
                        .show();
        // The progress dialog is shown first because both the success and error paths dismiss it
        // through setUpFragment.
        surveyPresenter.getSurvey();

    }

    @Override
    protected void onDestroy() {
        // Detaching lets late network replies be ignored instead of updating a destroyed activity.
        surveyPresenter.detachView();
        super.onDestroy();
    }

    private void setUpViewElements() {
        ivSurveyPrevious = findViewById(R.id.iv_survey_previous);
        ivSurveyNext = findViewById(R.id.iv_survey_next);

        tvSurveyQuestionNumber = findViewById(R.id.tv_survey_question_number);
        tvSurveyQuestionsTotal = findViewById(R.id.tv_survey_questions_total);
        tvRemainingTime = findViewById(R.id.tv_remaining_time);

        ivAnonymousSurvey = findViewById(R.id.iv_anonymous_survey);

        tvSurveyQuestion = findViewById(R.id.tv_survey_question);

        lvSurveyResponses = findViewById(R.id.lv_survey_responses);

        etSurveyComment = findViewById(R.id.et_survey_comment);

        btnSurveyVote = findViewById(R.id.btn_survey_vote);
        llSurvey = findViewById(R.id.ll_survey);
        tvNoSurvey = findViewById(R.id.tv_no_survey);

        // Inputs start locked with a grey button; they are unlocked only once a survey with no
        // recorded vote is shown.
        lvSurveyResponses.setEnabled(false);
        lvSurveyResponses.setExpanded(true); //Not having this will prevent listview from expanding
        lvSurveyResponses.setClickable(false);

        etSurveyComment.setEnabled(false);
        btnSurveyVote.setEnabled(false);
        btnSurveyVote.setBackgroundColor(ContextCompat.getColor(this, R.color.grey));
    }

    @Override
    public void showSurvey(int indexSurvey) {

        selectedResponses = new ArrayList<>();

        tvSurveyQuestionNumber.setText(String.valueOf(indexSurvey));

        // indexSurvey is 1-based, so position 1 reads element 0.
        Survey survey = surveyDataList.get(indexSurvey - 1);

        List<String> surveyResponseList = new ArrayList<>();

        surveyResponseList.addAll(survey.getResponse());

        tvSurveyQuestion.setText(survey.getQuestion());

        showRemainingTime(survey);

        showAnonymous(survey);

        etSurveyComment.setText("");

        setSurveyChoiceType(survey, surveyResponseList);

        setIvSurveyPreviousQuestion(indexSurvey);

        setIvSurveyNextQuestion(indexSurvey);

        // Inputs are locked before the vote lookup is issued, so nothing can be submitted until
        // the reply says no vote exists.
        setSurveyVisibility(true);

        surveyPresenter.getSurveyAnswer(survey.getId());

        setVoteButton(indexSurvey, survey);

        setSurveyResponseClick(survey, surveyResponseList);
    }

    private void setSurveyResponseClick(Survey survey, List<String> surveyResponseList) {

        lvSurveyResponses.setOnItemClickListener((parent, view, position, id) -> {

            // Multiple-choice surveys toggle the tapped answer in or out; any other type keeps
            // only the last tapped answer. Tapping A then B gives [A, B] in multiple mode and [B]
            // otherwise.
            if ("SAT_MUL".equals(survey.getResponseType())) {
                if (!selectedResponses.contains(surveyResponseList.get(position)))
                    selectedResponses.add(surveyResponseList.get(position));

                else
                    selectedResponses.remove(surveyResponseList.get(position));

            } else {
                selectedResponses.clear();
                selectedResponses.add(surveyResponseList.get(position));
            }

        });

    }

    private void setVoteButton(int indexSurvey, Survey survey) {

        /*
          CREATE VOTE
         */
        btnSurveyVote.setOnClickListener(v -> {
            // indexSurvey - 1 turns the shown position into the list index that voted later writes
            // back to.
            if (!selectedResponses.isEmpty())
                createSurveyResponse(survey, indexSurvey - 1);
            else
                Toast.makeText(this, R.string.vous_devez_choisir_une_reponse_avant_de_voter, Toast.LENGTH_SHORT).show();
        });

    }


    private void showAnonymous(Survey survey) {

        // The anonymous icon shows only when the vote type equals "SAT_ANO".
        if ("SAT_ANO".equals(survey.getVoteType()))
            ivAnonymousSurvey.setVisibility(View.VISIBLE);
        else
            ivAnonymousSurvey.setVisibility(View.GONE);

    }

    private void showRemainingTime(Survey survey) {

        // A remaining time of 3 shows "J-3"; zero clears the label.
        if (survey.getRemainingTime() != 0) {
            String remainingTime = "J-" + String.valueOf(survey.getRemainingTime());
            tvRemainingTime.setText(remainingTime);
        } else {
            tvRemainingTime.setText("");
        }

    }

    @Override
    public void setSurveyVisibility(Boolean votEvisible) {

        // true locks the answer list, comment box and button (grey); false unlocks them (blue).
        // The presenter passes true when a vote is already recorded.
        if (votEvisible) {

            lvSurveyResponses.setEnabled(false);
            lvSurveyResponses.setClickable(false);

            etSurveyComment.setEnabled(false);
            btnSurveyVote.setEnabled(false);
            btnSurveyVote.setBackgroundColor(ContextCompat.getColor(this, R.color.grey));

        } else {

            lvSurveyResponses.setEnabled(true);
            lvSurveyResponses.setClickable(true);

            etSurveyComment.setEnabled(true);
            btnSurveyVote.setEnabled(true);
            btnSurveyVote.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));

        }

    }

    @Override
    public void setUpFragment(boolean response) {

        // Both outcomes close the loading dialog; only failure adds a retry toast.
        if (response)
            progress.dismiss();
        else {
            progress.dismiss();
            Toast.makeText(this, getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }


    private void setIvSurveyNextQuestion(int indexSurvey) {

        // The next arrow stays live unless this is the last survey; position 3 of 3 greys it and
        // removes its listener.
        if (indexSurvey != surveyDataList.size()) {
            ivSurveyNext.setColorFilter(ContextCompat.getColor(this, R.color.black));
            ivSurveyNext.setOnClickListener(v -> showSurvey(indexSurvey + 1));
        } else {
            ivSurveyNext.setColorFilter(ContextCompat.getColor(this, R.color.grey));
            ivSurveyNext.setOnClickListener(null);
        }

    }

    private void setIvSurveyPreviousQuestion(int indexSurvey) {

        // Runs on every showSurvey, so switching surveys also closes the keyboard.
        hideKeyboard();

        // Position 1 has no previous survey, so the arrow is greyed and its listener removed.
        if (indexSurvey != 1) {
            ivSurveyPrevious.setColorFilter(ContextCompat.getColor(this, R.color.black));
            ivSurveyPrevious.setOnClickListener(v -> showSurvey(indexSurvey - 1));
        } else {
            ivSurveyPrevious.setColorFilter(ContextCompat.getColor(this, R.color.grey));
            ivSurveyPrevious.setOnClickListener(null);
        }

    }

    private void setSurveyChoiceType(Survey survey, List<String> surveyResponseList) {

        // The answer texts are copied into a separate list so setSurveyResponses can look up row
        // positions by text.
        responsesList = new ArrayList<>();
        responsesList.addAll(surveyResponseList);

        lvSurveyResponses.setEnabled(false);

        // Row layout and choice mode must match: multiple choice for "SAT_MUL", single choice for
        // any other value.
        if ("SAT_MUL".equals(survey.getResponseType())) {
            lvSurveyResponses.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_multiple_choice, responsesList));
            lvSurveyResponses.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            lvSurveyResponses.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice, responsesList));
            lvSurveyResponses.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }


    }

    @Override
    public void setSurveyDataList(List<Survey> dataList) {
        surveyDataList = dataList;
        for (int i = 0; i < dataList.size(); i++) {
            isCheckedList.add(false);
        }
        // The total label shows the count, so 5 surveys gives "5".
        String questionTotal = String.format("%s", dataList.size());
        tvSurveyQuestionsTotal.setText(questionTotal);
    }

    @Override
    public void setSurveyResponses(List<String> responses) {
        // Every earlier answer is compared with every row, so each row whose text matches is
        // checked; answers with no matching row are ignored.
        for (int i = 0; i < responses.size(); i++) {
            for (int j = 0; j < responsesList.size(); j++) {
                if (responsesList.get(j).equals(responses.get(i))) {
                    lvSurveyResponses.setItemChecked(j, true);
                }
            }
        }
    }

    @Override
    public void setSurveyComment(boolean action, String comment) {
        if (action) {
            if (comment != null) {
                etSurveyComment.setText(comment);
            } else {
                // A recorded vote with no comment gets a single space; no recorded vote clears the
                // box.
                etSurveyComment.setText(" ");
            }
        } else {
            etSurveyComment.setText("");
        }
    }

    /**
     * CALL CREATE SURVEY RESPONSE
     */
    private void createSurveyResponse(Survey survey, int indexSurvey) {
        try {
            createJsonObjectResponse(survey, indexSurvey);
        } catch (JSONException e) {
            Log.e(getString(R.string.json_error), e.getMessage(), e);
        }
    }

    /**
     * Builds employee id, survey id, chosenResponse array and optional comment into one JSON
     * object from the current user, the survey and the picked answers, then submits it.
     */
    private void createJsonObjectResponse(Survey survey, int indexSurvey) throws JSONException {
        // EMPLOYEE JSON
        JSONObject employeeJson = new JSONObject();
        employeeJson.put("id", currentUser.getEmployee().getId());
        //SURVEY JSON
        JSONObject surveyJson = new JSONObject();
        surveyJson.put("id", survey.getId());
        //SELECTED RESPONSE JSON
        JSONArray selectedResponseJson = new JSONArray();
        for (int i = 0; i < selectedResponses.size(); i++) {
            selectedResponseJson.put(selectedResponses.get(i));
        }
        //RESPONSE JSON
        JSONObject responseJson = new JSONObject();
        responseJson.put("employee", employeeJson);
        responseJson.put("survey", surveyJson);
        responseJson.put("chosenResponse", selectedResponseJson);

        String comment = etSurveyComment.getText().toString();
        // The comment key is sent only when the text has non-blank content; whitespace-only input
        // is left out.
        if (!comment.trim().isEmpty()) {
            responseJson.put("comment", comment);
        }

        // Inputs are locked before the request so a second tap cannot post the same vote; a failed
        // vote unlocks them again in voted.
        setSurveyVisibility(true);

        // The survey object is updated before the reply arrives; voted stores it back into the
        // list only on success.
        survey.setResponses(selectedResponses);
        survey.setVoted(true);
        survey.setComment(comment);

        // CALL SURVEY VOTE
        surveyPresenter.vote(responseJson, survey, indexSurvey);
    }

    @Override
    public void voted(boolean response, Survey survey, int indexSurvey) {

        hideKeyboard();

        if (response) {

            setSurveyVisibility(true);
            // indexSurvey here is already 0-based, converted in setVoteButton.
            surveyDataList.set(indexSurvey, survey);

            Toast.makeText(this, R.string.vote_soumis_avec_succes, Toast.LENGTH_SHORT).show();

        } else {
            // On failure the inputs are unlocked so the user can retry.
            setSurveyVisibility(false);
            Toast.makeText(this, getAppController().getString(R.string.erreur_reessayer), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setSurveyListVisibility(Boolean visible) {

        if (visible) {
            llSurvey.setVisibility(View.VISIBLE);
            tvNoSurvey.setVisibility(View.GONE);
        } else {
            llSurvey.setVisibility(View.GONE);
            tvNoSurvey.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public AppController getAppController() {
        return AppController.getInstance();
    }
}
