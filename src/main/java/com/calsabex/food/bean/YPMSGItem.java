/*
 * One message entry: user name, time added, message text, score and imglist, all strings.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class YPMSGItem implements Serializable {

    private String uname;
    private String addtime;
    private String message;
    /**
     * score is text; "4" and "4.5" are both stored as given and must be parsed before averaging or
     * comparing.
     */
    private String score;
    /**
     * imglist is one string, kept whole like piclist in the detail records.
     */
    private String imglist;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getImglist() {
        return imglist;
    }

    public void setImglist(String imglist) {
        this.imglist = imglist;
    }
}
