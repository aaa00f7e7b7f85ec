/*
 * Mutable holder of four strings (id, title, sign, thumbnail) for one grid entry, with no logic
 * beyond getters and setters. Classify_NetDataList nests these items in ClassifyData inside a
 * NetData envelope.
 */
package com.ixnotix.weread.model;

/**
 * One category (column) of the classification grid.
 */
public class ClassifyItem {
    private String id;
    private String title;
    private String sign;
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
