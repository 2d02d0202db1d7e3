/*
 * Groups NewForumItem entries under a section number and a gruopname, exposed through getGruopName
 * and setGruopName.
 */
package com.calsabex.food.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumItem implements Serializable {

    private int section;
    private String gruopname;
    /**
     * getForums returns this same list, not a copy, so adding to the result changes this item. The
     * list is null until setForums runs.
     */
    private ArrayList<NewForumItem> forums;

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getGruopName() {
        return gruopname;
    }

    public void setGruopName(String gruopname) {
        this.gruopname = gruopname;
    }

    public ArrayList<NewForumItem> getForums() {
        return forums;
    }

    public void setForums(ArrayList<NewForumItem> forums) {
        this.forums = forums;
    }
}
