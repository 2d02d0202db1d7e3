/*
 * Holds five strings: itemid, title, logo, starttime and endtime. Nothing ties starttime to
 * endtime, so an end before a start is stored without complaint. Comparing them as text orders
 * correctly only when both use the same fixed-width format.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class DiscountListItem implements Serializable {

    private String itemid;
    private String title;
    private String logo;
    private String starttime;
    private String endtime;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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
}
