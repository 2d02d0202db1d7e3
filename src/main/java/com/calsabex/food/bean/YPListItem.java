/*
 * One listing row as ten strings: itemid, cid, title, address, tel, logo, dis, lat, lng and
 * categoryname, a subset of what YPDetail carries plus dis.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class YPListItem implements Serializable {

    /**
     * Same names and types as in YPDetail, so these values copy across unchanged.
     */
    private String itemid;
    private String cid;
    private String title;
    private String address;
    private String tel;
    private String logo;
    /**
     * dis has no counterpart in YPDetail, so it is lost when a list item's fields are carried into
     * a detail record by name.
     */
    private String dis;
    /**
     * lat and lng are strings here too; Double.parseDouble("121.47") gives 121.47 but throws on
     * null or empty text.
     */
    private String lat;
    private String lng;
    private String categoryname;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }
}
