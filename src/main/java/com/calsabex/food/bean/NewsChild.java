/*
 * Holds six strings for one news entry: contentid, name, photo, pubtime, topweight and
 * categoryname.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class NewsChild implements Serializable {

    private String contentid;
    private String name;
    private String photo;
    /**
     * pubtime is kept exactly as given, with no parsing or format check.
     */
    private String pubtime;
    /**
     * topweight is a String, so ordering by it as text puts "10" before "9"; parse it before any
     * numeric comparison.
     */
    private String topweight;
    private String categoryname;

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

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getTopweight() {
        return topweight;
    }

    public void setTopweight(String topweight) {
        this.topweight = topweight;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }
}
