/*
 * Holds the full record of one item: ids, title, description, price, a numeric type, address,
 * phone, poster, time added and piclist.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class SecondDetail implements Serializable {

    private String itemid;
    private String cid;
    private String title;
    private String description;
    /**
     * Price is text kept as given, so any text passes through and arithmetic needs a parse first.
     */
    private String price;
    /**
     * The one int field, so it reads 0 when never set, where every other field reads null; a set 0
     * cannot be told apart from unset.
     */
    private int type;
    private String address;
    private String phone;
    private String poster;
    private String addTime;
    /**
     * A single string, not a list; any splitting into separate pictures happens where it is read.
     */
    private String piclist;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPiclist() {
        return piclist;
    }

    public void setPiclist(String piclist) {
        this.piclist = piclist;
    }
}
