package com.ixnotix.weread.model;

/**
 * Calendar card of one day: the image shown after the splash.
 */
public class AdInfo {
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
