/*
 * One post within a topic: pid and tid ids, position, author name and authorid, message text, post
 * time and appr, all as strings.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class TopicDetail implements Serializable {

    private String pid;
    /**
     * tid repeats the owning topic's id in every post, so posts pulled out of a TopicDetailList
     * still say where they belong.
     */
    private String tid;
    /**
     * position is text; its order among posts is numeric only if parsed, since as strings "10"
     * precedes "2".
     */
    private String position;
    private String author;
    private String authorid;
    /**
     * message is stored as given, with no escaping or trimming.
     */
    private String message;
    private String postdatetime;
    private String appr;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPostdatetime() {
        return postdatetime;
    }

    public void setPostdatetime(String postdatetime) {
        this.postdatetime = postdatetime;
    }

    public String getAppr() {
        return appr;
    }

    public void setAppr(String appr) {
        this.appr = appr;
    }
}
