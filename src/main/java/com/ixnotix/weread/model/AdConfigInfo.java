/*
 * A plain holder for the splash ad settings, with one getter and setter per field. It checks
 * nothing, so any field never set keeps its Java default: 0 for the ints and null for the strings.
 */
package com.ixnotix.weread.model;

/**
 * Splash ad configuration, the root object of the ad-config answer (no envelope).
 * show_type 2 shows the ad between start_time and end_time, 3 shows no splash.
 */
public class AdConfigInfo {
    private String id;
    private String img_url;
    private String adv_url;
    /**
     * Only the values 2 and 3 have a meaning in the class comment; this holder accepts any int.
     */
    private int show_type;
    private int show_time;
    /**
     * The start and end times are kept as raw strings; nothing here parses or compares them.
     */
    private String start_time;
    private String end_time;
    private int is_jump;
    private int mode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAdv_url() {
        return adv_url;
    }

    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getIs_jump() {
        return is_jump;
    }

    public void setIs_jump(int is_jump) {
        this.is_jump = is_jump;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
