/*
 * Groups a sukey string, a count and a categoryname. count is an int defaulting to 0, so an unset
 * count reads the same as a zero count.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class CategorySearchItem implements Serializable {

    private String sukey;
    private int count;
    private String categoryname;

    public String getSukey() {
        return sukey;
    }

    public void setSukey(String sukey) {
        this.sukey = sukey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }
}
