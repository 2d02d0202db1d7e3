/*
 * Pairs a key with a value. toString returns value, so a list shows value while key identifies the
 * choice. An unset value makes toString return null.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class DiscountType implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The label a popup list shows. */
    @Override
    public String toString() {
        return value;
    }
}
