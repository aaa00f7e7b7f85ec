/*
 * Plain holder of one keyword name, set and read through its accessors.
 */
package com.ixnotix.weread.model;

/**
 * A hot search keyword.
 */
public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
