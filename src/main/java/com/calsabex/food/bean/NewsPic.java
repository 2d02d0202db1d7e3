/*
 * Carries one picture entry as three strings, contentid, name and photo, each reached only through
 * its own getter and setter.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

/**
 * Serializable with a computed serial version, so adding or removing a field makes earlier
 * serialized copies unreadable.
 */
public class NewsPic implements Serializable {

    private String contentid;
    private String name;
    private String photo;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
