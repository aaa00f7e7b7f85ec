/*
 * Holds two lists of CommentInfo entries, news and hots, plus a Count object. The setters store
 * the given references and the getters return them, so callers share the same lists.
 */
package com.ixnotix.weread.model;

import java.util.ArrayList;

public class NetComment {
    private ArrayList<CommentInfo> news;
    private ArrayList<CommentInfo> hots;
    private Count count;

    public ArrayList<CommentInfo> getNews() {
        return news;
    }

    public void setNews(ArrayList<CommentInfo> news) {
        this.news = news;
    }

    public ArrayList<CommentInfo> getHots() {
        return hots;
    }

    public void setHots(ArrayList<CommentInfo> hots) {
        this.hots = hots;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }


}
