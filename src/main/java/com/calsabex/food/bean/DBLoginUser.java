/*
 * Holds six strings, uid, username, icon, sessionkey, account and pwd, each with a plain getter
 * and setter. None is marked transient, so serializing an instance writes all six, sessionkey and
 * pwd included. uid is text and compares by equals, not numerically.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class DBLoginUser implements Serializable {

    private String uid;
    private String username;
    private String icon;
    private String sessionkey;
    private String account;
    private String pwd;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
