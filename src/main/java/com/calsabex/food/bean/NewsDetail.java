/*
 * Groups the url, sharelink and supportagainst strings with a list of NewsInfo entries.
 */
package com.calsabex.food.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsDetail implements Serializable {

    private String url;
    private String sharelink;
    private String supportagainst;
    /**
     * getNewinfo returns this same list, not a copy, so changes made through the result show here.
     * The list is null until setNewinfo runs.
     */
    private ArrayList<NewsInfo> newinfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSharelink() {
        return sharelink;
    }

    public void setSharelink(String sharelink) {
        this.sharelink = sharelink;
    }

    public String getSupportagainst() {
        return supportagainst;
    }

    public void setSupportagainst(String supportagainst) {
        this.supportagainst = supportagainst;
    }

    public ArrayList<NewsInfo> getNewinfo() {
        return newinfo;
    }

    public void setNewinfo(ArrayList<NewsInfo> newinfo) {
        this.newinfo = newinfo;
    }
}
