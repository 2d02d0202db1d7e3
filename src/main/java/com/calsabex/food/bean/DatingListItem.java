/*
 * Holds eleven string fields for one list entry with plain getters and setters. Nothing is parsed
 * or checked, so every value stays exactly as set and reads null until set.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class DatingListItem implements Serializable {

    private String itemid;
    private String cid;
    private String logo;
    private String title;
    /**
     * types and datingtype are separate fields with independent setters; setting one never changes
     * the other.
     */
    private String types;
    /**
     * age, weight and height are strings, so sorting them as text puts "10" before "9". Parse them
     * first for any numeric work.
     */
    private String age;
    private String weight;
    private String height;
    private String datingtype;
    /**
     * updatetime is a String here, whereas CateringListItem stores its updatetime as a long.
     */
    private String updatetime;
    private String declaration;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDatingtype() {
        return datingtype;
    }

    public void setDatingtype(String datingtype) {
        this.datingtype = datingtype;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }
}
