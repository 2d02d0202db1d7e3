/*
 * Holds the full record of one listing in twenty-nine string fields, from ids, title, content and
 * contacts to location, times, pictures, and age, height and weight fields, with only getters and
 * setters and no validation.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class YPDetail implements Serializable {

    private String address;
    private String categoryname;
    private String cid;
    /**
     * comments is a single string; whether it holds a count or text, this class keeps it
     * unchanged.
     */
    private String comments;
    private String contacts;
    private String content;
    /**
     * A type code kept as a string, so comparisons against it are text comparisons.
     */
    private String discounttype;
    /**
     * starttime, endtime, exptime and updatetime are four independent time strings; nothing here
     * orders or compares them, so an endtime before starttime is stored as given.
     */
    private String endtime;
    /**
     * indexvalue is stored as text; any ranking by it compares strings unless parsed.
     */
    private String indexvalue;
    private String itemid;
    /**
     * lat and lng are text; map or distance code must parse them as numbers and handle null or
     * empty values first, e.g. "31.2" parses to 31.2 while "" throws in Double.parseDouble.
     */
    private String lat;
    private String lng;
    private String logo;
    /**
     * piclist is one string, like SecondDetail's piclist, while logo holds a single picture value
     * on its own.
     */
    private String piclist;
    private String poster;
    /**
     * posterid and poster are separate strings and are never checked against each other.
     */
    private String posterid;
    /**
     * Price as text; no currency or number format is enforced.
     */
    private String price;
    private String starttime;
    /**
     * tags and types are single strings; any split into parts happens where they are read.
     */
    private String tags;
    private String tel;
    private String title;
    private String updatetime;
    private String exptime;
    private String types;
    /**
     * datingtype, age, height, weight and declaration are all kept as strings, so an age of "25"
     * must be parsed before it is compared with another.
     */
    private String datingtype;
    private String age;
    private String height;
    private String weight;
    /**
     * declaration is free text, stored without length limit or trimming.
     */
    private String declaration;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDiscounttype() {
        return discounttype;
    }

    public void setDiscounttype(String discounttype) {
        this.discounttype = discounttype;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIndexvalue() {
        return indexvalue;
    }

    public void setIndexvalue(String indexvalue) {
        this.indexvalue = indexvalue;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPiclist() {
        return piclist;
    }

    public void setPiclist(String piclist) {
        this.piclist = piclist;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterid() {
        return posterid;
    }

    public void setPosterid(String posterid) {
        this.posterid = posterid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getExptime() {
        return exptime;
    }

    public void setExptime(String exptime) {
        this.exptime = exptime;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getDatingtype() {
        return datingtype;
    }

    public void setDatingtype(String datingtype) {
        this.datingtype = datingtype;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }
}
