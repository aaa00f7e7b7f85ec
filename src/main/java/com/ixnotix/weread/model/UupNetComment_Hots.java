/*
 * Holds the reverse of UupNetComment: hots is a typed list of CommentInfo, while news, disputes
 * and count_cards are plain strings.
 */
package com.ixnotix.weread.model;

import java.util.ArrayList;

public class UupNetComment_Hots {
    /**
     * Unlike in NetComment, news is a String here, and this class does no parsing of its content.
     */
    private String news;
    private ArrayList<CommentInfo> hots;
    private String disputes;
    private String count_cards;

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

    public ArrayList<CommentInfo> getHots() {
        return hots;
    }

    public void setHots(ArrayList<CommentInfo> hots) {
        this.hots = hots;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
