/*
 * Holds avatar, username, dis, gender and bday for one user as strings, each null until set.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class NearBy implements Serializable {

    private String avatar;
    private String username;
    /**
     * dis is a String here, unlike NearMerchant's double. Numeric use needs Double.parseDouble,
     * which throws on empty or non-numeric text.
     */
    private String dis;
    private String gender;
    private String bday;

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

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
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
}
