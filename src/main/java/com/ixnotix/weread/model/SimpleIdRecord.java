package com.ixnotix.weread.model;

/**
 * A local record row (a liked paper, a liked comment or a favorite): the id of the thing and the
 * kind of record. Kinds are DBMananger.TYPE_FAVORITE, TYPE_LIKE_PAPER and TYPE_LIKE_COMMENT.
 */
public class SimpleIdRecord {
    private String id;
    private int type;

    public SimpleIdRecord() {
    }

    public SimpleIdRecord(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
