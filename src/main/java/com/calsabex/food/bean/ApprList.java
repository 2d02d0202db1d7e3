/*
 * Neither field has a setter, so only deserialization or reflection fills them, and both read null
 * until then.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

/**
 * A user shown by ApprListAdapter: avatar and name.
 */
public class ApprList implements Serializable {

    private String avatar;
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }
}
