/*
 * Holds six strings for one user: uid, avatar, username, gender, bday and relation. NearBy shares
 * avatar, username, gender and bday, but it has dis instead of uid and relation. The two can only
 * be converted by copying field by field.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class Fans implements Serializable {

    private String uid;
    private String avatar;
    private String username;
    /**
     * gender and relation are free strings; no set of allowed values is enforced here.
     */
    private String gender;
    private String bday;
    private String relation;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBday() {
        return bday;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
