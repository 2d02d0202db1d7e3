/*
 * Holds one page of a topic's posts: result, page index and page count, reply total, favourite
 * flag, title, two urls and the list of TopicDetail posts.
 */
package com.calsabex.food.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailList implements Serializable {

    private String result;
    /**
     * pageindex and pagecount are ints that read 0 until set, so a page with nothing filled in
     * looks like index 0 of 0.
     */
    private int pageindex;
    private int pagecount;
    private int topicreplies;
    /**
     * isFavorites is a string, not a boolean, so tests on it compare text.
     */
    private String isFavorites;
    private String title;
    private String url;
    private String weburl;
    /**
     * The concrete ArrayList type is exposed by both getter and setter, so callers get and replace
     * this same list object.
     */
    private ArrayList<TopicDetail> list;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getTopicreplies() {
        return topicreplies;
    }

    public void setTopicreplies(int topicreplies) {
        this.topicreplies = topicreplies;
    }

    public String getIsFavorites() {
        return isFavorites;
    }

    public void setIsFavorites(String isFavorites) {
        this.isFavorites = isFavorites;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public ArrayList<TopicDetail> getList() {
        return list;
    }

    public void setList(ArrayList<TopicDetail> list) {
        this.list = list;
    }
}
