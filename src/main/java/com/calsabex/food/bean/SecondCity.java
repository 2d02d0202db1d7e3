/*
 * Pairs an id with a name, cname, which toString returns unchanged, null included.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class SecondCity implements Serializable {

    private String id;
    private String cname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /** The label a popup list shows for this city. */
    @Override
    public String toString() {
        // Changing this changes every list label built from these objects.
        return cname;
    }
}
