/*
 * Carries the same three members as NetComment, a Count plus hots and news lists of CommentInfo,
 * as a separate type. All fields stay null until their setters are called.
 */
package com.ixnotix.weread.model;

import java.util.ArrayList;

public class UupDetailComment {
    private Count count;
    private ArrayList<CommentInfo> hots;
    private ArrayList<CommentInfo> news;

    public ArrayList<CommentInfo> getHots() {
        return hots;
    }

    public void setHots(ArrayList<CommentInfo> hots) {
        this.hots = hots;
    }

    public ArrayList<CommentInfo> getNews() {
        return news;
    }

    public void setNews(ArrayList<CommentInfo> news) {
        this.news = news;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }
}
