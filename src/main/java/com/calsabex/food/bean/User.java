/*
 * Holds a signed-in user's sessionkey and uid as two strings, with no check that either is set.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class User implements Serializable {

    private String sessionkey;
    private String uid;

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
