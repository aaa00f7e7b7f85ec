/*
 * Plain holder of one message: id, title, content, type, post_id, create_time, is_read and the int
 * wezeit_jump. Read state is a string, so checks compare text rather than a boolean.
 */
package com.ixnotix.weread.model;

/**
 * A message to the user: a comment message or a system notice; is_read "1" when read.
 */
public class Notification {
    private String id;
    private String title;
    private String content;
    /**
     * Distinguishes the message kinds; it is a string and nothing here lists or checks its allowed
     * values.
     */
    private String type;
    private String post_id;
    /**
     * Raw string; nothing here parses it or compares it as a time.
     */
    private String create_time;
    /**
     * Compare with "1" using equals; when null, such a check gives false, so the message counts as
     * unread.
     */
    private String is_read;
    /**
     * Only int field of the class; it defaults to 0 until set.
     */
    private int wezeit_jump;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public int getWezeit_jump() {
        return wezeit_jump;
    }

    public void setWezeit_jump(int wezeit_jump) {
        this.wezeit_jump = wezeit_jump;
    }
}
