package com.ixnotix.weread.model;

import java.util.ArrayList;

/**
 * Mirror of UupNetComment for the most disputed cards: disputes holds the list, the
 * other fields are plain strings.
 */
public class UupNetComment_Disputes {
    private String hots;
    private String news;
    private String count_cards;
    private ArrayList<CommentInfo> disputes;

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getCount_cards() {
        return count_cards;
    }

    public void setCount_cards(String count_cards) {
        this.count_cards = count_cards;
    }

    public ArrayList<CommentInfo> getDisputes() {
        return disputes;
    }

    public void setDisputes(ArrayList<CommentInfo> disputes) {
        this.disputes = disputes;
    }
}
