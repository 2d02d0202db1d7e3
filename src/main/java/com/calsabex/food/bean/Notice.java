/*
 * Holds one notice as six strings: the sender's name and uid, a type, md, a title and nisview;
 * nothing here parses or checks any of them.
 */
package com.calsabex.food.bean;

import java.io.Serializable;

public class Notice implements Serializable {

    private String nfromname;
    private String nfromuid;
    private String ntype;
    private String md;
    private String ntitle;
    /**
     * Kept as text even where it reads as a flag, so any test on it must compare strings, and it
     * is null until set.
     */
    private String nisview;

    public String getNfromname() {
        return nfromname;
    }

    public void setNfromname(String nfromname) {
        this.nfromname = nfromname;
    }

    public String getNfromuid() {
        return nfromuid;
    }

    public void setNfromuid(String nfromuid) {
        this.nfromuid = nfromuid;
    }

    public String getNtype() {
        return ntype;
    }

    public void setNtype(String ntype) {
        this.ntype = ntype;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getNtitle() {
        return ntitle;
    }

    public void setNtitle(String ntitle) {
        this.ntitle = ntitle;
    }

    public String getNisview() {
        return nisview;
    }

    public void setNisview(String nisview) {
        this.nisview = nisview;
    }
}
