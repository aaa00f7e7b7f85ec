/*
 * Wraps a list of ImageState entries that starts as an empty ArrayList, so getImageStateList
 * returns null only after setImageStateList(null).
 */
package com.ixnotix.weread.model;

import java.util.ArrayList;
import java.util.List;

public class WelcomeImageState {
    private List<ImageState> imageStateList = new ArrayList<>();

    public List<ImageState> getImageStateList() {
        return imageStateList;
    }

    public void setImageStateList(List<ImageState> imageStateList) {
        this.imageStateList = imageStateList;
    }
}
