/*
 * Drives the survey screen through Robolectric against a fresh StandIn server, logged in as
 * camille. Each test builds SurveyView and waits until the vote button is enabled, the sign that
 * the first survey has loaded. Tests then page with the next arrow, pick responses by their label
 * and read back what the server's store holds. Votes are looked up by survey id together with
 * employee id "103". The cases are: paging through open surveys, an answered survey shown locked,
 * single and multiple choice votes, and leaving the screen while a vote is under way.
 */
package com.melvelia.advyteam.acc2assoc.sondage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.StandIn;
import com.melvelia.advyteam.acc2assoc.TestLogin;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

/**
 * The open surveys (SurveyView, opened directly until the menu row comes), the
 * user's earlier vote, voting.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyViewTest {

    /**
     * Kept so tests can read the votes the screen sent, through its store.
     */
    private StandInServer server;
    /**
     * Kept beside the activity so a test can drive the lifecycle itself, as the leaving test does
     * with pause, stop and destroy.
     */
    private ActivityController<SurveyView> controller;
    private SurveyView activity;
    private ListView choices;
    private Button vote;

    @Before
    public void setUp() {
        server = StandIn.fresh();
        TestLogin.as("camille");
        controller = Robolectric.buildActivity(SurveyView.class).setup();
        activity = controller.get();
        choices = activity.findViewById(R.id.lv_survey_responses);
        vote = activity.findViewById(R.id.btn_survey_vote);
        // Until the first survey has loaded the button stays disabled, so reading the screen
        // earlier would see empty fields.
        StandIn.waitFor(vote::isEnabled);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Settling lets the click's posted work run before the next check reads the screen.
     */
    private void next() {
        activity.findViewById(R.id.iv_survey_next).performClick();
        StandIn.settle();
    }

    /**
     * Only the rows the list has drawn are searched, matched on their exact label; the same index
     * serves as position and id for the click.
     */
    private void choose(String response) {
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (response.equals(((TextView) choices.getChildAt(i)).getText().toString())) {
                choices.performItemClick(choices.getChildAt(i), i, i);
                return;
            }
        }
        // A label that matches no drawn row fails the test here rather than leaving the vote
        // silently empty.
        throw new AssertionError("no choice " + response);
    }

    /**
     * Returns the first stored vote for this survey from employee "103", or null while there is
     * none, which the multiple choice test polls on.
     */
    private JsonObject storedVote(String surveyId) {
        return server.store().first("votes", v -> surveyId.equals(Store.idOf(v.getAsJsonObject("survey")))
                && "103".equals(Store.idOf(v.getAsJsonObject("employee"))));
    }

    @Test
    public void openSurveysAreBrowsedOneByOne() {
        assertEquals("1", text(R.id.tv_survey_question_number));
        assertEquals("3", text(R.id.tv_survey_questions_total));
        assertEquals("Quel jour préférez-vous pour la réunion mensuelle ?", text(R.id.tv_survey_question));
        // The remaining time is "J-" plus the whole days from today to 2099-12-31; on 2099-12-01,
        // for example, it would read "J-30".
        assertEquals("J-" + ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2099, 12, 31)),
                text(R.id.tv_remaining_time));
        assertEquals(3, choices.getChildCount());
        assertEquals(ListView.CHOICE_MODE_SINGLE, choices.getChoiceMode());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_anonymous_survey).getVisibility());

        // The second survey is multiple choice and anonymous, so the list mode and the anonymous
        // icon both change from the first.
        next();
        StandIn.waitFor(vote::isEnabled);
        assertEquals("2", text(R.id.tv_survey_question_number));
        assertEquals("Quelles activités pour la journée d'équipe ?", text(R.id.tv_survey_question));
        assertEquals(4, choices.getChildCount());
        assertEquals(ListView.CHOICE_MODE_MULTIPLE, choices.getChoiceMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_anonymous_survey).getVisibility());
    }

    @Test
    public void anAnsweredSurveyShowsTheEarlierVoteLocked() {
        // The third survey was already answered, so its load is awaited through the earlier choice
        // appearing checked rather than through the vote button, which stays disabled.
        next();
        StandIn.waitFor(vote::isEnabled);
        next();
        StandIn.waitFor(() -> choices.isItemChecked(0));

        assertEquals("Faut-il garder la cantine le vendredi ?", text(R.id.tv_survey_question));
        assertFalse(choices.isItemChecked(1));
        EditText comment = activity.findViewById(R.id.et_survey_comment);
        assertEquals("Le poisson du vendredi est très apprécié", comment.getText().toString());
        assertFalse(comment.isEnabled());
        assertFalse(vote.isEnabled());
        assertFalse(choices.isEnabled());
    }

    @Test
    public void aSingleChoiceVoteWithACommentIsStoredAndLocks() {
        // With nothing chosen the click only raises the toast, and no vote is sent.
        vote.performClick();
        StandIn.settle();
        assertEquals(activity.getString(R.string.vous_devez_choisir_une_reponse_avant_de_voter),
                ShadowToast.getTextOfLatestToast());

        // In single choice mode the second pick replaces the first, so only "Lundi" should reach
        // the store.
        choose("Vendredi");
        choose("Lundi");
        ((EditText) activity.findViewById(R.id.et_survey_comment)).setText("Avant la semaine");
        vote.performClick();
        StandIn.waitFor(() -> activity.getString(R.string.vote_soumis_avec_succes).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = storedVote("survey-1");
        assertEquals(List.of("Lundi"), stored.getAsJsonArray("chosenResponse").asList().stream()
                .map(e -> e.getAsString()).toList());
        assertEquals("Avant la semaine", Store.str(stored, "comment"));
        assertFalse(vote.isEnabled());
    }

    @Test
    public void aMultipleChoiceVoteStoresEveryChosenResponse() {
        next();
        StandIn.waitFor(vote::isEnabled);
        choose("Randonnée");
        choose("Escape game");
        // Clicking "Bowling" twice checks it and then unchecks it, so the vote holds just the two
        // other picks, in list order, which are rows 0 and 2.
        choose("Bowling");
        choose("Bowling");
        vote.performClick();
        StandIn.waitFor(() -> storedVote("survey-2") != null);

        JsonArray chosen = storedVote("survey-2").getAsJsonArray("chosenResponse");
        assertEquals(2, chosen.size());
        assertEquals("Randonnée", chosen.get(0).getAsString());
        assertEquals("Escape game", chosen.get(1).getAsString());
        assertTrue(choices.isItemChecked(0) && choices.isItemChecked(2) && !choices.isItemChecked(3));
        // A vote sent without a comment stores a JSON null in "comment", not an empty string.
        assertTrue(storedVote("survey-2").get("comment").isJsonNull());
    }

    @Test
    public void leavingBeforeTheVoteIsAnsweredIsQuiet() {
        choose("Lundi");
        // The click and the teardown share one block under the store's monitor. The test then
        // checks only that the vote still reaches the store once the screen is gone, and that
        // settling afterwards completes.
        synchronized (server.store()) {
            vote.performClick();
            controller.pause().stop().destroy();
        }
        StandIn.waitFor(() -> storedVote("survey-1") != null);
        StandIn.settle();
    }
}
