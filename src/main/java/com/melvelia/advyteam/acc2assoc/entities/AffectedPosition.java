/*
 * Carries one position description deserialized by Gson, with each field bound to the JSON key in
 * its @SerializedName annotation. Besides scalar fields it nests a job, an organizational entity,
 * staff management, experiences and a list of tasks, which Gson builds from nested JSON. Several
 * lists and values are typed Object, so their content arrives in Gson's generic shapes rather than
 * as typed classes. The accessors only read and replace fields, with no validation, copying or
 * derived computation, and fields whose keys are absent from the JSON stay null.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, the JVM computes one from the class structure, so any field
 * edit changes it and breaks reading older serialized instances; serializing also fails at runtime
 * if a nested object reached through these fields is not itself serializable.
 */
public class AffectedPosition implements Serializable {

    @SerializedName("id")
    private String id;
    /**
     * The key string in each annotation, not the Java field name, decides the JSON match, so a
     * field can be renamed only while its annotation keeps the same key.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("label")
    private String label;
    /**
     * Dates are held as the raw strings from the payload; no parsing happens here, so callers must
     * parse them before comparing or ordering them.
     */
    @SerializedName("effectiveDate")
    private String effectiveDate;
    @SerializedName("description")
    private String description;
    @SerializedName("status")
    private String status;
    @SerializedName("job")
    private Job job;
    @SerializedName("organizationalEntity")
    private OrganizationalEntity organizationalEntity;
    /**
     * Flags such as this one, fullTime, partTime, keyPosition and strategicPosition are plain
     * strings; the class does not restrict them to any set of values.
     */
    @SerializedName("shiftingRequired")
    private String shiftingRequired;
    /**
     * Gson reads this key with its integer adapter: a JSON 3 becomes Integer 3, null or a missing
     * key leaves null, and a fractional value such as 2.5 fails parsing with an exception instead
     * of being rounded.
     */
    @SerializedName("shiftingRate")
    private Integer shiftingRate;
    /**
     * Nested objects like this one are built by Gson from the matching JSON object; a JSON null or
     * a missing key leaves the field null, so chained calls through the getter need a null check.
     */
    @SerializedName("staffManagement")
    private StaffManagement staffManagement;
    /**
     * Elements of this List<Object> and the other List<Object> fields are built by Gson's generic
     * adapter: a JSON number becomes a Double, so 5 reads back as 5.0, a string becomes a String
     * and an object becomes a map.
     */
    @SerializedName("staffManagementHistory")
    private List<Object> staffManagementHistory;
    /**
     * Unlike the untyped lists, tasks are read as Task instances, one per JSON array element and
     * in array order.
     */
    @SerializedName("tasks")
    private List<Task> tasks;
    @SerializedName("fullTime")
    private String fullTime;
    @SerializedName("partTime")
    private String partTime;
    @SerializedName("langages")
    private List<Object> langages;
    /**
     * The annotation keys here, in langages and in recommandedTrainingList are matched exactly,
     * character by character, so changing their spelling would stop those values from binding.
     */
    @SerializedName("empowrements")
    private List<Object> empowrements;
    /**
     * Experiences is a single nested object here, not a list, so the JSON under this key must be
     * an object; an array would fail parsing.
     */
    @SerializedName("experiences")
    private Experiences experiences;
    @SerializedName("diplomas")
    private List<Object> diplomas;
    @SerializedName("skills")
    private List<Object> skills;
    @SerializedName("careerPlanList")
    private List<Object> careerPlanList;
    @SerializedName("keyPosition")
    private String keyPosition;
    @SerializedName("strategicPosition")
    private String strategicPosition;
    @SerializedName("successionPlanList")
    private List<Object> successionPlanList;
    /**
     * The lifetime bounds are untyped: a numeric JSON value arrives as a Double, so callers
     * needing a whole number must convert it, and the class imposes no ordering between the two
     * bounds.
     */
    @SerializedName("minExpectedLifetime")
    private Object minExpectedLifetime;
    @SerializedName("maxExpectedLifetime")
    private Object maxExpectedLifetime;
    @SerializedName("recommandedTrainingList")
    private List<Object> recommandedTrainingList;
    /**
     * codeModel is untyped while codeComponent is a String; a JSON string arrives in codeModel as
     * a String and a number as a Double.
     */
    @SerializedName("codeModel")
    private Object codeModel;
    @SerializedName("codeComponent")
    private String codeComponent;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The code
     */
    public String getCode() {
        return code;
    }

    /**
     * 
     * @param code
     *     The code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 
     * @return
     *     The label
     */
    public String getLabel() {
        return label;
    }

    /**
     * 
     * @param label
     *     The label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 
     * @return
     *     The effectiveDate
     */
    public String getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * 
     * @param effectiveDate
     *     The effectiveDate
     */
    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The job
     */
    public Job getJob() {
        return job;
    }

    /**
     * 
     * @param job
     *     The job
     */
    public void setJob(Job job) {
        this.job = job;
    }

    /**
     * 
     * @return
     *     The organizationalEntity
     */
    public OrganizationalEntity getOrganizationalEntity() {
        return organizationalEntity;
    }

    /**
     * 
     * @param organizationalEntity
     *     The organizationalEntity
     */
    public void setOrganizationalEntity(OrganizationalEntity organizationalEntity) {
        this.organizationalEntity = organizationalEntity;
    }

    /**
     * 
     * @return
     *     The shiftingRequired
     */
    public String getShiftingRequired() {
        return shiftingRequired;
    }

    /**
     * 
     * @param shiftingRequired
     *     The shiftingRequired
     */
    public void setShiftingRequired(String shiftingRequired) {
        this.shiftingRequired = shiftingRequired;
    }

    /**
     * 
     * @return
     *     The shiftingRate
     */
    public Integer getShiftingRate() {
        // May return null, so auto-unboxing the result into an int throws NullPointerException.
        return shiftingRate;
    }

    /**
     * 
     * @param shiftingRate
     *     The shiftingRate
     */
    public void setShiftingRate(Integer shiftingRate) {
        this.shiftingRate = shiftingRate;
    }

    /**
     * 
     * @return
     *     The staffManagement
     */
    public StaffManagement getStaffManagement() {
        return staffManagement;
    }

    /**
     * 
     * @param staffManagement
     *     The staffManagement
     */
    public void setStaffManagement(StaffManagement staffManagement) {
        this.staffManagement = staffManagement;
    }

    /**
     * 
     * @return
     *     The staffManagementHistory
     */
    public List<Object> getStaffManagementHistory() {
        return staffManagementHistory;
    }

    /**
     * 
     * @param staffManagementHistory
     *     The staffManagementHistory
     */
    public void setStaffManagementHistory(List<Object> staffManagementHistory) {
        // The setter stores the caller's list reference itself, so later changes made through that
        // list, or through the list returned by the getter, are visible in this object.
        this.staffManagementHistory = staffManagementHistory;
    }

    /**
     * 
     * @return
     *     The tasks
     */
    public List<Task> getTasks() {
        // Returns the live list, which is null when the key was absent; callers iterating it
        // should check for null first.
        return tasks;
    }

    /**
     * 
     * @param tasks
     *     The tasks
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    /**
     * 
     * @return
     *     The fullTime
     */
    public String getFullTime() {
        return fullTime;
    }

    /**
     * 
     * @param fullTime
     *     The fullTime
     */
    public void setFullTime(String fullTime) {
        this.fullTime = fullTime;
    }

    /**
     * 
     * @return
     *     The partTime
     */
    public String getPartTime() {
        return partTime;
    }

    /**
     * 
     * @param partTime
     *     The partTime
     */
    public void setPartTime(String partTime) {
        this.partTime = partTime;
    }

    /**
     * 
     * @return
     *     The langages
     */
    public List<Object> getLangages() {
        return langages;
    }

    /**
     * 
     * @param langages
     *     The langages
     */
    public void setLangages(List<Object> langages) {
        this.langages = langages;
    }

    /**
     * 
     * @return
     *     The empowrements
     */
    public List<Object> getEmpowrements() {
        return empowrements;
    }

    /**
     * 
     * @param empowrements
     *     The empowrements
     */
    public void setEmpowrements(List<Object> empowrements) {
        this.empowrements = empowrements;
    }

    /**
     * 
     * @return
     *     The experiences
     */
    public Experiences getExperiences() {
        return experiences;
    }

    /**
     * 
     * @param experiences
     *     The experiences
     */
    public void setExperiences(Experiences experiences) {
        this.experiences = experiences;
    }

    /**
     * 
     * @return
     *     The diplomas
     */
    public List<Object> getDiplomas() {
        return diplomas;
    }

    /**
     * 
     * @param diplomas
     *     The diplomas
     */
    public void setDiplomas(List<Object> diplomas) {
        this.diplomas = diplomas;
    }

    /**
     * 
     * @return
     *     The skills
     */
    public List<Object> getSkills() {
        return skills;
    }

    /**
     * 
     * @param skills
     *     The skills
     */
    public void setSkills(List<Object> skills) {
        this.skills = skills;
    }

    /**
     * 
     * @return
     *     The careerPlanList
     */
    public List<Object> getCareerPlanList() {
        return careerPlanList;
    }

    /**
     * 
     * @param careerPlanList
     *     The careerPlanList
     */
    public void setCareerPlanList(List<Object> careerPlanList) {
        this.careerPlanList = careerPlanList;
    }

    /**
     * 
     * @return
     *     The keyPosition
     */
    public String getKeyPosition() {
        return keyPosition;
    }

    /**
     * 
     * @param keyPosition
     *     The keyPosition
     */
    public void setKeyPosition(String keyPosition) {
        this.keyPosition = keyPosition;
    }

    /**
     * 
     * @return
     *     The strategicPosition
     */
    public String getStrategicPosition() {
        return strategicPosition;
    }

    /**
     * 
     * @param strategicPosition
     *     The strategicPosition
     */
    public void setStrategicPosition(String strategicPosition) {
        this.strategicPosition = strategicPosition;
    }

    /**
     * 
     * @return
     *     The successionPlanList
     */
    public List<Object> getSuccessionPlanList() {
        return successionPlanList;
    }

    /**
     * 
     * @param successionPlanList
     *     The successionPlanList
     */
    public void setSuccessionPlanList(List<Object> successionPlanList) {
        this.successionPlanList = successionPlanList;
    }

    /**
     * 
     * @return
     *     The minExpectedLifetime
     */
    public Object getMinExpectedLifetime() {
        return minExpectedLifetime;
    }

    /**
     * 
     * @param minExpectedLifetime
     *     The minExpectedLifetime
     */
    public void setMinExpectedLifetime(Object minExpectedLifetime) {
        this.minExpectedLifetime = minExpectedLifetime;
    }

    /**
     * 
     * @return
     *     The maxExpectedLifetime
     */
    public Object getMaxExpectedLifetime() {
        return maxExpectedLifetime;
    }

    /**
     * 
     * @param maxExpectedLifetime
     *     The maxExpectedLifetime
     */
    public void setMaxExpectedLifetime(Object maxExpectedLifetime) {
        this.maxExpectedLifetime = maxExpectedLifetime;
    }

    /**
     * 
     * @return
     *     The recommandedTrainingList
     */
    public List<Object> getRecommandedTrainingList() {
        return recommandedTrainingList;
    }

    /**
     * 
     * @param recommandedTrainingList
     *     The recommandedTrainingList
     */
    public void setRecommandedTrainingList(List<Object> recommandedTrainingList) {
        this.recommandedTrainingList = recommandedTrainingList;
    }

    /**
     * 
     * @return
     *     The codeModel
     */
    public Object getCodeModel() {
        return codeModel;
    }

    /**
     * 
     * @param codeModel
     *     The codeModel
     */
    public void setCodeModel(Object codeModel) {
        this.codeModel = codeModel;
    }

    /**
     * 
     * @return
     *     The codeComponent
     */
    public String getCodeComponent() {
        return codeComponent;
    }

    /**
     * 
     * @param codeComponent
     *     The codeComponent
     */
    public void setCodeComponent(String codeComponent) {
        this.codeComponent = codeComponent;
    }

}
