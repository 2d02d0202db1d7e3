/*
 * Groups contacts, tel and address as three strings. tel is text, not a number, so leading zeros,
 * spaces or a plus sign are kept exactly as given.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class ContactInfo implements Serializable {

    private String contacts;
    private String tel;
    private String address;

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
