package com.ixnotix.weread.model;

/**
 * Numbers of hot and new comments of an article.
 */
public class Count {
    private int hots;
    private int news;

    public int getHots() {
        return hots;
    }

    public void setHots(int hots) {
        this.hots = hots;
    }

    public int getNews() {
        return news;
    }

    public void setNews(int news) {
        this.news = news;
    }
}
