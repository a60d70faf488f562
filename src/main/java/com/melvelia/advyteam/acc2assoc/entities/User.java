/*
 * Carries one user account as mapped from JSON by Gson: login and password, several state and
 * access flags held as strings, language, authentication type, the linked Employee with a
 * registration number, and loosely typed location host, uid and authorities values. Getters and
 * setters pass references in and out with no validation. The registration number and the employee
 * are kept in separate fields, and nothing here keeps them in step.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("login")
    private String login;
    /**
     * Stored as a plain string; this class neither hashes nor masks it, and Gson writes it out
     * whenever a User is serialized.
     */
    @SerializedName("motDePasse")
    private String motDePasse;
    /**
     * This flag, like authorizeAccess and changedPassword, is a string rather than a boolean, and
     * this class does not define which values mean true.
     */
    @SerializedName("loggedIn")
    private String loggedIn;
    @SerializedName("authorizeAccess")
    private String authorizeAccess;
    @SerializedName("changedPassword")
    private String changedPassword;
    @SerializedName("userLanguage")
    private String userLanguage;
    /**
     * The capitalized field name has no effect on JSON, since the annotation fixes the key as
     * employee.
     */
    @SerializedName("employee")
    private Employee Employee;
    @SerializedName("registrationNumber")
    private String registrationNumber;
    @SerializedName("locationHost")
    private Object locationHost;
    @SerializedName("authenticationType")
    private String authenticationType;
    @SerializedName("uid")
    private Object uid;
    /**
     * Object-typed, as are locationHost and uid, so callers get whatever JSON shape Gson produced
     * and must check its type before casting.
     */
    @SerializedName("authorities")
    private Object authorities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMotDePasse() {
        return motDePasse;
    }

    public void setMotDePasse(String motDePasse) {
        this.motDePasse = motDePasse;
    }

    public String getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(String loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getAuthorizeAccess() {
        return authorizeAccess;
    }

    public void setAuthorizeAccess(String authorizeAccess) {
        this.authorizeAccess = authorizeAccess;
    }

    public String getChangedPassword() {
        return changedPassword;
    }

    public void setChangedPassword(String changedPassword) {
        this.changedPassword = changedPassword;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }

    public Employee getEmployee() {
        return Employee;
    }

    public void setEmployee(Employee employee) {
        this.Employee = employee;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public Object getLocationHost() {
        return locationHost;
    }

    public void setLocationHost(Object locationHost) {
        this.locationHost = locationHost;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public Object getUid() {
        return uid;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }

    public Object getAuthorities() {
        return authorities;
    }

    public void setAuthorities(Object authorities) {
        this.authorities = authorities;
    }

}
