package com.engine.note.bean;

/**
 * Style of one article element. Every value is a string as the server sends it: color without
 * '#' ("333333"), sizes and margins in dp, firstlinespace in characters, percentage_width as a
 * fraction ("0.8"), text_align "left"/"right". A null or empty value keeps the view's default.
 */
public class MarkStyleBean {
    private String color;
    private String font_name;
    private String font_size;
    private String linespace;
    private String firstlinespace;
    private String margin_hor;
    private String margin_ver;
    private String margin_bottom;
    private String text_align;
    private String thickness;
    private String percentage_width;

    public String getColor() {
        return color;
    }

    public String getFont_name() {
        return font_name;
    }

    public String getFont_size() {
        return font_size;
    }

    public String getLinespace() {
        return linespace;
    }

    public String getFirstlinespace() {
        return firstlinespace;
    }

    public String getMargin_hor() {
        return margin_hor;
    }

    public String getMargin_ver() {
        return margin_ver;
    }

    public void setMargin_ver(String margin_ver) {
        this.margin_ver = margin_ver;
    }

    public String getMargin_bottom() {
        return margin_bottom;
    }

    public String getText_align() {
        return text_align;
    }

    public String getThickness() {
        return thickness;
    }

    public String getPercentage_width() {
        return percentage_width;
    }
}
