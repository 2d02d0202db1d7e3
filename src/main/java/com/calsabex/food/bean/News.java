/*
 * Wraps one page of NewsChild entries with pageindex and pagecount, both ints defaulting to 0.
 * getList returns the stored list itself, which is null until setList runs.
 */
package com.calsabex.food.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable {

    private ArrayList<NewsChild> list;
    private int pageindex;
    private int pagecount;

    public ArrayList<NewsChild> getList() {
        return list;
    }

    public void setList(ArrayList<NewsChild> list) {
        this.list = list;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }
}
