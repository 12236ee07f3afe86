/*
 * Holds the logged-in user's profile for Gson to turn into JSON; it has setters but no getters, so
 * values are put in here and read back only through that JSON. Gson maps fields by name, so
 * renaming a field such as user_pic or school_id changes the stored key, and older stored JSON for
 * that field is no longer read.
 */
package com.telvivo.modulebase.gartatia.model;

/**
 * The logged-in user as the module keeps it (Gson JSON in preferences).
 */
public class UserInfoBean {
    private String id;
    private String username;
    private String telephone;
    private String user_pic;
    /**
     * An int, so stored JSON without a gender reads back as 0, not null.
     */
    private int gender;
    private String rank;
    private String signature;
    private String school_id;
    private String schoolName;
    private String className;
    private String hobby;
    private String hasMessage;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setHasMessage(String hasMessage) {
        this.hasMessage = hasMessage;
    }
}
