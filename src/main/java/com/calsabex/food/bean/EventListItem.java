/*
 * Holds fifteen string fields for one listed entry with plain getters and setters and no
 * validation. Every field, prices and times included, is text. None is parsed, so each keeps the
 * exact form it was set with and reads null until set.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class EventListItem implements Serializable {

    private String itemid;
    private String cid;
    private String logo;
    private String title;
    /**
     * exptime, starttime, endtime, updatetime, flystart and flyend are six independent strings;
     * nothing checks their order or format.
     */
    private String exptime;
    private String starttime;
    private String endtime;
    /**
     * price is a String, so arithmetic or sorting by price needs parsing first; as text, "100"
     * sorts before "20".
     */
    private String price;
    /**
     * contacts is a single string here, unlike ContactInfo, which splits contacts, tel and address
     * into separate fields.
     */
    private String contacts;
    /**
     * poster sits beside logo as a separate string; setting one leaves the other unchanged.
     */
    private String poster;
    private String updatetime;
    private String flystart;
    private String flyend;
    private String categoryname;
    /**
     * tags is one string; any splitting into separate tags is left to callers.
     */
    private String tags;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExptime() {
        return exptime;
    }

    public void setExptime(String exptime) {
        this.exptime = exptime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getFlystart() {
        return flystart;
    }

    public void setFlystart(String flystart) {
        this.flystart = flystart;
    }

    public String getFlyend() {
        return flyend;
    }

    public void setFlyend(String flyend) {
        this.flyend = flyend;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
