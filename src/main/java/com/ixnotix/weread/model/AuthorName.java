/*
 * Serializable holder of five author strings (uid, nickname, avatar, excerpt, discover), set and
 * read only through plain getters and setters with no checks. Paper writes its author_info through
 * Parcel.writeSerializable, so this class's fields and serial id decide whether a Paper parcel can
 * be read back.
 */
package com.ixnotix.weread.model;

import java.io.Serializable;

/**
 * Author summary, shown in search results and hot authors and passed to the author page.
 */
public class AuthorName implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable after compatible field changes; without it
     * Java derives the id from the class shape, and a mismatch makes reading a Paper parcel fail.
     */
    private static final long serialVersionUID = 1L;
    private String uid;
    private String nickname;
    private String avatar;
    private String excerpt;
    private String discover;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getDiscover() {
        return discover;
    }

    public void setDiscover(String discover) {
        this.discover = discover;
    }
}
