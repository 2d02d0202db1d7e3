/*
 * Pairs an imageurl with a title. Both are plain strings that are stored unchecked and stay null
 * until set.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class CateringPicList implements Serializable {

    private String imageurl;
    private String title;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
