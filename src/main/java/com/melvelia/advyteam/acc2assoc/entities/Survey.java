/*
 * Represents one survey as exchanged in JSON through Gson: the question, a list of response
 * strings, launch and end dates, status, vote and response types, progress, results, remaining
 * time and whether a vote was cast. The responses and comment fields have no annotation, so Gson
 * binds them under their own field names. The getters and setters only store and return values.
 * Nothing here links the dates, the remaining time or the status to each other.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Survey {

    @SerializedName("question")
    private String question;
    /**
     * The explicit null initializer matches the default for reference fields, and Gson replaces it
     * only when the JSON carries a response array.
     */
    @SerializedName("response")
    private List<String> response = null;
    @SerializedName("id")
    private String id;
    @SerializedName("launchDate")
    private String launchDate;
    @SerializedName("endDate")
    private String endDate;
    /**
     * Object-typed like results, so its runtime type depends on the JSON received and callers must
     * check it before casting.
     */
    @SerializedName("population")
    private Object population;
    @SerializedName("componentCode")
    private String componentCode;
    @SerializedName("status")
    private String status;
    @SerializedName("voteType")
    private String voteType;
    @SerializedName("responseType")
    private String responseType;
    /**
     * Boxed Double, so missing progress reads as null rather than 0.0.
     */
    @SerializedName("avancement")
    private Double avancement;
    @SerializedName("results")
    private Object results;
    /**
     * Integer held exactly as received; nothing in this class counts it down or checks it against
     * endDate.
     */
    @SerializedName("remainingTime")
    private Integer remainingTime;
    private List<String> responses;
    /**
     * Also unannotated, so it maps to the JSON key comment.
     */
    private String comment;
    /**
     * Boxed Boolean, so null means the JSON said nothing about voting; check for null before
     * unboxing.
     */
    @SerializedName("voted")
    private Boolean voted;
    @SerializedName("codeModel")
    private String codeModel;

    /**
     * Static, so Gson leaves it out of the JSON it reads and writes.
     */
    private static final long serialVersionUID = 11L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Boolean getVoted() {
        return voted;
    }

    public void setVoted(Boolean voted) {
        this.voted = voted;
    }

    public List<String> getResponse() {
        return response;
    }

    public void setResponse(List<String> response) {
        this.response = response;
    }

    public String getLaunchDate() {
        return launchDate;
    }

    public void setLaunchDate(String launchDate) {
        this.launchDate = launchDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Object getPopulation() {
        return population;
    }

    public void setPopulation(Object population) {
        this.population = population;
    }

    public String getComponentCode() {
        return componentCode;
    }

    public void setComponentCode(String componentCode) {
        this.componentCode = componentCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVoteType() {
        return voteType;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public Double getAvancement() {
        return avancement;
    }

    public void setAvancement(Double avancement) {
        this.avancement = avancement;
    }

    public Object getResults() {
        return results;
    }

    public void setResults(Object results) {
        this.results = results;
    }

    public String getCodeModel() {
        return codeModel;
    }

    public void setCodeModel(String codeModel) {
        this.codeModel = codeModel;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(Integer remainingTime) {
        this.remainingTime = remainingTime;
    }

    public List<String> getResponses() {
        return responses;
    }

    public void setResponses(List<String> responses) {
        this.responses = responses;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
