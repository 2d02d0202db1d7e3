/*
 * Holds seven fields for one entry: cid as an int, dis as a double, and itemid, logo, apptitle,
 * categoryname and tags as strings.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class NearMerchant implements Serializable {

    /**
     * cid is an int while itemid is a String, so the two identifiers must be read and compared
     * differently.
     */
    private int cid;
    private String itemid;
    /**
     * dis defaults to 0.0, so an entry whose dis was never set cannot be told apart from one at 0.
     */
    private double dis;
    private String logo;
    private String apptitle;
    private String categoryname;
    private String tags;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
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
