/*
 * Holds a single string, uname, behind a getter and setter.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class PMUser implements Serializable {

    private String uname;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
