/*
 * Gson model of one employee. Each field is filled from the JSON key named in its annotation, and
 * every key here matches its field name. The getters and setters read and write the fields
 * directly, with no copying or validation. A key missing from the JSON leaves its field null, so
 * callers must expect null for any value, lists and nested objects included. Because an Employee
 * is Serializable, Java serialization also writes its nested lists and objects, so Degree,
 * Address, MemberProfile and Affectation must be serializable as well.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A member of the association as the server describes him: identity, contact, profile and affectation.
 */
public class Employee implements Serializable {

    @SerializedName("id")
    private String id;
    /**
     * MainView compares this registration number, not id, with the signed-in user's to skip the
     * user's own chat messages, so chat senders need it set.
     */
    @SerializedName("registrationNumber")
    private String registrationNumber;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("businessPhone")
    private String businessPhone;
    @SerializedName("profilePicture")
    private String profilePicture;
    @SerializedName("coverPicture")
    private String coverPicture;
    @SerializedName("citation")
    private String citation;
    @SerializedName("authorCitation")
    private String authorCitation;
    @SerializedName("facebook")
    private String facebook;
    @SerializedName("linkedIn")
    private String linkedIn;
    @SerializedName("twitter")
    private String twitter;
    /**
     * Both dates stay the raw strings the JSON holds; nothing in this class parses them or checks
     * their format.
     */
    @SerializedName("birthDay")
    private String birthDay;
    @SerializedName("companySeniorityDate")
    private String companySeniorityDate;
    /**
     * Lists are stored and returned by reference, so a change made to a getter's result also
     * changes this employee.
     */
    @SerializedName("degrees")
    private List<Degree> degrees;
    /**
     * Hobbies are plain strings rather than Hobby objects; Hobby's equality compares only its
     * code.
     */
    @SerializedName("hobbies")
    private List<String> hobbies;
    @SerializedName("addresses")
    private List<Address> addresses;
    @SerializedName("memberProfile")
    private MemberProfile memberProfile;
    @SerializedName("affectation")
    private Affectation affectation;
    @SerializedName("codeModel")
    private String codeModel;

    /**
     * Gives Gson and other callers a constructor with no arguments; every field starts null until
     * it is deserialized or set.
     */
    public Employee() {
    }

    /**
     * An employee known only by name, such as the hint row of an author list.
     */
    public Employee(String firstName, String lastName) {
        // Every other field, the lists included, stays null, so code that reads such an instance
        // must handle null.
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public String getAuthorCitation() {
        return authorCitation;
    }

    public void setAuthorCitation(String authorCitation) {
        this.authorCitation = authorCitation;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    public void setLinkedIn(String linkedIn) {
        this.linkedIn = linkedIn;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getCompanySeniorityDate() {
        return companySeniorityDate;
    }

    public void setCompanySeniorityDate(String companySeniorityDate) {
        this.companySeniorityDate = companySeniorityDate;
    }

    public List<Degree> getDegrees() {
        return degrees;
    }

    public void setDegrees(List<Degree> degrees) {
        this.degrees = degrees;
    }

    public List<String> getHobbies() {
        return hobbies;
    }

    public void setHobbies(List<String> hobbies) {
        this.hobbies = hobbies;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public MemberProfile getMemberProfile() {
        return memberProfile;
    }

    public void setMemberProfile(MemberProfile memberProfile) {
        this.memberProfile = memberProfile;
    }

    public Affectation getAffectation() {
        return affectation;
    }

    public void setAffectation(Affectation affectation) {
        this.affectation = affectation;
    }

    public String getCodeModel() {
        return codeModel;
    }

    public void setCodeModel(String codeModel) {
        this.codeModel = codeModel;
    }
}
