/*
 * Carries an avatar string and a uname string with plain setters that store values unchecked; both
 * start null.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class AtUserList implements Serializable {

    private String avatar;
    private String uname;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
