package com.engine.note.bean;

/**
 * A row of the reader's note list: the note (id, quoted content, note text, time) and the article
 * it belongs to (post_id, title).
 */
public class PersonAllNotes {
    private String id;
    private String post_id;
    private String title;
    private String content;
    private String note;
    private String update_time;

    public String getId() {
        return id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
