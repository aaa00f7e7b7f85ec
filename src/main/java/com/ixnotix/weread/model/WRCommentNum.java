package com.ixnotix.weread.model;

/**
 * Local row holding the comment count of a weread-ask card, as last counted on this device.
 */
public class WRCommentNum {
    private String id;
    private String commentnum;

    public WRCommentNum() {
    }

    public WRCommentNum(String id, String commentnum) {
        this.id = id;
        this.commentnum = commentnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }
}
