/*
 * Holds a comment payload in which only news is a typed list of CommentInfo, while hots, disputes
 * and count_cards are plain strings.
 */
package com.ixnotix.weread.model;

import java.util.ArrayList;

public class UupNetComment {
    /**
     * Unlike in NetComment and UupDetailComment, hots is a String here, and this class does no
     * parsing of its content.
     */
    private String hots;
    private String disputes;
    private String count_cards;
    private ArrayList<CommentInfo> news;

    public String getDisputes() {
        return disputes;
    }

    public void setDisputes(String disputes) {
        this.disputes = disputes;
    }

    public String getCount_cards() {
        return count_cards;
    }

    public void setCount_cards(String count_cards) {
        this.count_cards = count_cards;
    }

    public ArrayList<CommentInfo> getNews() {
        return news;
    }

    public void setNews(ArrayList<CommentInfo> news) {
        this.news = news;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }
}
