/*
 * A search hit reduced to four strings: itemid, cid, title and addtime.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class SecondSearchItem implements Serializable {

    private String itemid;
    private String cid;
    private String title;
    /**
     * Spelled addtime here but addTime in SecondList and SecondDetail; the names differ in case,
     * so code copying between them must map the fields by hand.
     */
    private String addtime;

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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
