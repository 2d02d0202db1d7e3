package com.calsabex.food.bean;

import java.io.Serializable;

public class NewsPic implements Serializable {

    private String contentid;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }
}
