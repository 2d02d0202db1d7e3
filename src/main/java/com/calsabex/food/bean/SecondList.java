/*
 * One entry of an item list: ids, a picture, title, tag, an int type, price and time added.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class SecondList implements Serializable {

    private String itemid;
    private String cid;
    /**
     * pic holds one picture value, whereas SecondDetail keeps piclist, so a list entry carries at
     * most one.
     */
    private String pic;
    private String title;
    private String tag;
    /**
     * An int like SecondDetail's type, defaulting to 0 until set.
     */
    private int type;
    private String price;
    private String addTime;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
