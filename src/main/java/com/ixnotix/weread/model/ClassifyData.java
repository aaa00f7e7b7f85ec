/*
 * Generic holder pairing an int field, show_author, with a list of T items; the no-argument
 * constructor leaves list null and show_author 0 until the setters run.
 */
package com.ixnotix.weread.model;

import java.util.ArrayList;

public class ClassifyData<T> {
    private int show_author;
    private ArrayList<T> list;

    public ClassifyData(int show_author, ArrayList<T> list) {
        this.show_author = show_author;
        this.list = list;
    }

    public ClassifyData() {}

    public int getShow_author() {
        return show_author;
    }

    public void setShow_author(int show_author) {
        this.show_author = show_author;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
