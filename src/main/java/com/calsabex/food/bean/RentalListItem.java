/*
 * Holds one rental listing row as ten strings: ids, title, types, two address fields, phone,
 * contacts, poster and update time, with no logic beyond getters and setters.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class RentalListItem implements Serializable {

    private String itemid;
    /**
     * Kept apart from itemid; the two are separate ids and neither is checked here.
     */
    private String cid;
    private String title;
    private String types;
    /**
     * areaaddress and address are separate fields, so a display that wants both must join them
     * itself.
     */
    private String areaaddress;
    private String address;
    private String tel;
    private String contacts;
    private String poster;
    /**
     * Time kept as received text; any ordering by it is string ordering unless the caller parses
     * it.
     */
    private String updatetime;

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

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getAreaaddress() {
        return areaaddress;
    }

    public void setAreaaddress(String areaaddress) {
        this.areaaddress = areaaddress;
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
}
