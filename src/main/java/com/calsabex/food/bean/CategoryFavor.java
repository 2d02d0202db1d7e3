/*
 * Holds seven fields behind plain setters. itemid, addtime and cid are ints that default to 0;
 * type, tel, title and categoryname are strings that default to null.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class CategoryFavor implements Serializable {

    /**
     * CateringListItem keeps itemid and cid as strings, but this class stores them as ints, so
     * moving values between the two needs Integer.parseInt or String.valueOf.
     */
    private int itemid;
    private String type;
    /**
     * An int holds at most 2147483647, so addtime must fit that range.
     */
    private int addtime;
    private String tel;
    private String title;
    private int cid;
    private String categoryname;

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAddtime() {
        return addtime;
    }

    public void setAddtime(int addtime) {
        this.addtime = addtime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }
}
