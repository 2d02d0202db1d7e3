/*
 * Holds one forum id, fid, as a string behind a getter and setter.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class UserForumItem implements Serializable {

    private String fid;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
