package com.engine.note.bean;

/**
 * One of the reader's notes on an article. start and length are character offsets in the
 * article's plain text: the trimmed lead first, then the text of every body paragraph in order
 * (images and lines count for nothing). content is the quoted passage, note the reader's words.
 */
public class PagerNotes {
    private String id;
    private int start;
    private int length;
    private String content;
    private String note;

    public String getId() {
        return id;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }
}
