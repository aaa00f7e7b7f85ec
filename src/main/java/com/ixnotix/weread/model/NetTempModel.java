package com.ixnotix.weread.model;

/**
 * Small answer: the unread message count, or the url of an uploaded avatar.
 */
public class NetTempModel {
    private int count;
    private String avatar;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
