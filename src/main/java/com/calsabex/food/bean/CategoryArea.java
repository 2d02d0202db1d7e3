/*
 * Pairs an areaid with an enname. toString gives only enname, so areas sharing a name look alike
 * and areaid must tell them apart. An unset enname makes toString return null.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class CategoryArea implements Serializable {

    private String areaid;
    private String enname;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    /** The label shown in the popup list. */
    @Override
    public String toString() {
        return enname;
    }
}
