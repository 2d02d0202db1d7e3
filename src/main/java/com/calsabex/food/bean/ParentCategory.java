/*
 * Describes one category entry as six strings: cid, name, type, thumb, itemshowcount and parentId,
 * with no logic beyond access.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class ParentCategory implements Serializable {

    private String cid;
    private String name;
    private String type;
    private String thumb;
    /**
     * A count held as a string; callers that need a number must parse it and handle null or
     * non-numeric text.
     */
    private String itemshowcount;
    /**
     * Refers to another category by id; nothing here resolves or validates it.
     */
    private String parentId;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getItemshowcount() {
        return itemshowcount;
    }

    public void setItemshowcount(String itemshowcount) {
        this.itemshowcount = itemshowcount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
