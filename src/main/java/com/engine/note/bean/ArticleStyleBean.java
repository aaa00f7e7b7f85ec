package com.engine.note.bean;

/**
 * Style of every element of the article page: header (type, time, title, author, lead and its
 * line) and body (h1..h6 with the h3/h4 divider lines, p, block with its lines, poetry, image, hr).
 */
public class ArticleStyleBean {
    private MarkStyleBean type;
    private MarkStyleBean time;
    private MarkStyleBean title;
    private MarkStyleBean author;
    private MarkStyleBean lead;
    private MarkStyleBean lead_line;
    private MarkStyleBean h1;
    private MarkStyleBean h2;
    private MarkStyleBean h3;
    private MarkStyleBean h3_line;
    private MarkStyleBean h4;
    private MarkStyleBean h4_line;
    private MarkStyleBean h5;
    private MarkStyleBean h6;
    private MarkStyleBean p;
    private MarkStyleBean block;
    private MarkStyleBean block_line;
    private MarkStyleBean poetry;
    private MarkStyleBean image;
    private MarkStyleBean hr;

    /**
     * Style used when no page config is cached: every element PaintViewUtil reads without a null
     * check gets an empty MarkStyleBean, so the views keep their defaults; the others stay null.
     */
    public static ArticleStyleBean createPlain() {
        ArticleStyleBean style = new ArticleStyleBean();
        style.p = new MarkStyleBean();
        style.h1 = new MarkStyleBean();
        style.h2 = new MarkStyleBean();
        style.h3 = new MarkStyleBean();
        style.h3_line = new MarkStyleBean();
        style.h4 = new MarkStyleBean();
        style.h4_line = new MarkStyleBean();
        style.h5 = new MarkStyleBean();
        style.h6 = new MarkStyleBean();
        return style;
    }

    public MarkStyleBean getType() {
        return type;
    }

    public MarkStyleBean getTime() {
        return time;
    }

    public MarkStyleBean getTitle() {
        return title;
    }

    public MarkStyleBean getAuthor() {
        return author;
    }

    public MarkStyleBean getLead() {
        return lead;
    }

    public MarkStyleBean getLead_line() {
        return lead_line;
    }

    public MarkStyleBean getH1() {
        return h1;
    }

    public MarkStyleBean getH2() {
        return h2;
    }

    public MarkStyleBean getH3() {
        return h3;
    }

    public MarkStyleBean getH3_line() {
        return h3_line;
    }

    public MarkStyleBean getH4() {
        return h4;
    }

    public MarkStyleBean getH4_line() {
        return h4_line;
    }

    public MarkStyleBean getH5() {
        return h5;
    }

    public MarkStyleBean getH6() {
        return h6;
    }

    public MarkStyleBean getP() {
        return p;
    }

    public MarkStyleBean getBlock() {
        return block;
    }

    public MarkStyleBean getBlock_line() {
        return block_line;
    }

    public MarkStyleBean getPoetry() {
        return poetry;
    }

    public MarkStyleBean getImage() {
        return image;
    }

    public MarkStyleBean getHr() {
        return hr;
    }
}
