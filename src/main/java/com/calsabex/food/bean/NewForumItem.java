/*
 * Holds seven fields for one forum entry, with ints for section and isfav and strings for the
 * rest. getDefaultForum builds a fixed entry from literals.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class NewForumItem implements Serializable {

    private String fid;
    private String gruopname;
    private String fname;
    private String name;
    private int section;
    /**
     * isfav is an int. getDefaultForum sets it to 1, while a fresh instance leaves it at 0.
     */
    private int isfav;
    private String urlname;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getGruopName() {
        return gruopname;
    }

    public void setGruopName(String gruopname) {
        this.gruopname = gruopname;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getIsfav() {
        return isfav;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public String getUrlname() {
        return urlname;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    /** The forum that heads the favourites (slot 0) and receives topics opened from the home lists. */
    public NewForumItem getDefaultForum() {
        // Creates a new object on each call, filled only from literals. It reads no field of this,
        // so any instance, even new NewForumItem(), yields the same values, and changing the
        // result affects no other caller.
        NewForumItem forum = new NewForumItem();
        forum.setFid("1");
        forum.setGruopName("综合");
        forum.setFname("综合讨论");
        forum.setName("综合讨论");
        forum.setSection(1);
        forum.setIsfav(1);
        forum.setUrlname("general");
        return forum;
    }
}
