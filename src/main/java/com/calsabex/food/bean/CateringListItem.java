/*
 * Holds thirteen fields for one list entry behind plain getters and setters with no checks. All
 * are strings except updatetime, which is a long, so any numeric use of the text fields needs
 * parsing first.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class CateringListItem implements Serializable {

    private String itemid;
    private String cid;
    private String title;
    private String logo;
    private String indexvalue;
    private String categoryname;
    private String tags;
    private String comments;
    /**
     * dis is text here, while NearMerchant keeps dis as a double. Using it as a number needs the
     * same Double.parseDouble that YPListAdapter applies, which throws on empty or non-numeric
     * text.
     */
    private String dis;
    /**
     * updatetime is a long defaulting to 0, whereas DatingListItem and EventListItem keep
     * updatetime as a String.
     */
    private long updatetime;
    private String type;
    /**
     * lat and lng are strings. Empty or non-numeric text makes Double.parseDouble throw, so
     * callers must check them before using them as numbers.
     */
    private String lat;
    private String lng;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIndexvalue() {
        return indexvalue;
    }

    public void setIndexvalue(String indexvalue) {
        this.indexvalue = indexvalue;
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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
