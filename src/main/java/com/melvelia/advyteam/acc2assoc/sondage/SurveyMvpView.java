/*
 * Methods the survey screen exposes so its presenter can push surveys, earlier answers, vote
 * outcomes and enabled or visible states to it, and reach the request queue.
 */
package com.melvelia.advyteam.acc2assoc.sondage;

import com.melvelia.advyteam.acc2assoc.entities.Survey;
import com.melvelia.advyteam.acc2assoc.utils.AppController;

import java.util.List;

public interface SurveyMvpView {
    void setUpFragment(boolean result);

    void setSurveyDataList(List<Survey> list);

    /**
     * Position is 1-based; the presenter passes 1 for the first survey.
     */
    void showSurvey(int position);

    void setSurveyComment(boolean action, String comment);

    void setSurveyResponses(List<String> responses);

    void voted(boolean response, Survey survey, int indexSurvey);

    void setSurveyVisibility(Boolean action);

    void setSurveyListVisibility(Boolean action);

    AppController getAppController();
}
