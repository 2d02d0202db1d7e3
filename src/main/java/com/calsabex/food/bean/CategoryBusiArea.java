/*
 * Same shape as CategoryArea but labelled by name. toString returns name, or null if it is unset,
 * and areaid is the only field that separates entries with equal names.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class CategoryBusiArea implements Serializable {

    private String areaid;
    private String name;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The label shown in the popup list. */
    @Override
    public String toString() {
        return name;
    }
}
