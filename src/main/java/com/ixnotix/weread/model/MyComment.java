/*
 * Plain holder of seven strings tying one comment text to its article (post_id, model, title) and
 * to its writer (nickname, avatar), plus update_time. Unlike CommentInfo it implements neither
 * Serializable nor Parcelable, so it cannot go into a Bundle or Intent extra as it is.
 */
package com.ixnotix.weread.model;

/**
 * A comment of the current user, with the article it belongs to.
 */
public class MyComment {
    /**
     * post_id and model together point back to the article. Both are strings, so comparing them
     * with Paper ids or model codes means string comparison.
     */
    private String post_id;
    private String model;
    private String title;
    private String content;
    private String nickname;
    private String avatar;
    /**
     * Kept as the raw string it was set with; nothing here parses or formats it.
     */
    private String update_time;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
