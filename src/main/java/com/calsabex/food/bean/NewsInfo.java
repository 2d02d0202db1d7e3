/*
 * Holds a title, a pubtime and a content string for one entry of NewsDetail's newinfo list. All
 * three are stored unchecked and read null until set.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class NewsInfo implements Serializable {

    private String title;
    private String pubtime;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
