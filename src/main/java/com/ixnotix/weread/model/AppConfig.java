package com.ixnotix.weread.model;

/**
 * App configuration: lunar_status "1" shows the calendar card; share_picure is the logo used on share cards.
 */
public class AppConfig {
    private String lunar_status;
    private String share_picure;

    public String getLunar_status() {
        return lunar_status;
    }

    public void setLunar_status(String lunar_status) {
        this.lunar_status = lunar_status;
    }

    public String getShare_picure() {
        return share_picure;
    }

    public void setShare_picure(String share_picure) {
        this.share_picure = share_picure;
    }
}
