/*
 * Holds four strings, tid, urlname, title and imageurl, behind plain getters and setters. No
 * serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field makes earlier serialized instances fail to load.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class BBSPic implements Serializable {

    private String tid;
    private String urlname;
    private String title;
    private String imageurl;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUrlname() {
        return urlname;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
