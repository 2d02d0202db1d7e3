/*
 * Holds one topic row of a forum list: tid and fid ids, an image url, a highlight int, display
 * order, digest, title, poster, reply and view counts and post time.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class Topic implements Serializable {

    private String tid;
    /**
     * fid ties the topic to the forum it belongs to; nothing here checks it.
     */
    private String fid;
    private String imageurl;
    /**
     * The only int field: unset reads 0, and any nonzero meaning lies with the code that reads it.
     */
    private int highlight;
    /**
     * displayorder, digest, replies and views are strings even where numeric, so comparing two
     * topics by them is a text comparison unless parsed; for example "10" sorts before "9".
     */
    private String displayorder;
    private String digest;
    private String title;
    private String poster;
    private String replies;
    private String views;
    private String postdatetime;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getPostdatetime() {
        return postdatetime;
    }

    public void setPostdatetime(String postdatetime) {
        this.postdatetime = postdatetime;
    }
}
