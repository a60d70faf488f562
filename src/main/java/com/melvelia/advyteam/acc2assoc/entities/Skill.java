/*
 * Carries one skill entry mapped from JSON by Gson: a code, a level, an importance, whether it is
 * acquired and a loosely typed inherited flag. Values pass straight through the getters and
 * setters, and the level and importance strings are neither parsed nor validated.
 */
package com.melvelia.advyteam.acc2assoc.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Skill implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("codeSkill")
    private String codeSkill;
    @SerializedName("skillLevel")
    private String skillLevel;
    /**
     * Boxed Boolean, so it reads null when the JSON omits the key, and unboxing it into a boolean
     * would then throw NullPointerException.
     */
    @SerializedName("skillAcquired")
    private Boolean skillAcquired;
    @SerializedName("skillImportance")
    private String skillImportance;
    /**
     * Declared as Object, so Gson fills it with whatever JSON value arrives (string, number,
     * boolean, list or map), and callers must check its type before use.
     */
    @SerializedName("inheritedFlag")
    private Object inheritedFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodeSkill() {
        return codeSkill;
    }

    public void setCodeSkill(String codeSkill) {
        this.codeSkill = codeSkill;
    }

    public String getSkillLevel() {
        return skillLevel;
    }

    public void setSkillLevel(String skillLevel) {
        this.skillLevel = skillLevel;
    }

    public Boolean getSkillAcquired() {
        return skillAcquired;
    }

    public void setSkillAcquired(Boolean skillAcquired) {
        this.skillAcquired = skillAcquired;
    }

    public String getSkillImportance() {
        return skillImportance;
    }

    public void setSkillImportance(String skillImportance) {
        this.skillImportance = skillImportance;
    }

    public Object getInheritedFlag() {
        return inheritedFlag;
    }

    public void setInheritedFlag(Object inheritedFlag) {
        this.inheritedFlag = inheritedFlag;
    }
}
