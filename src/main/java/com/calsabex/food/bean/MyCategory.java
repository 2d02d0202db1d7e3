/*
 * Holds cid, categoryname and title as three strings with plain accessors. cid is text here, while
 * CategoryFavor and NearMerchant store cid as an int.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class MyCategory implements Serializable {

    private String cid;
    private String categoryname;
    private String title;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
