package com.ixnotix.weread.model;

/**
 * Local row holding the like (zan) and dislike (cai) counts of a weread-ask card, as last counted
 * on this device.
 */
public class WRZCPNum {
    private String id;
    private String zannum;
    private String cainum;

    public WRZCPNum() {
    }

    public WRZCPNum(String id, String zannum, String cainum) {
        this.id = id;
        this.zannum = zannum;
        this.cainum = cainum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZannum() {
        return zannum;
    }

    public void setZannum(String zannum) {
        this.zannum = zannum;
    }

    public String getCainum() {
        return cainum;
    }

    public void setCainum(String cainum) {
        this.cainum = cainum;
    }
}
