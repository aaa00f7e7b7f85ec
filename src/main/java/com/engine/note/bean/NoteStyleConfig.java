package com.engine.note.bean;

import java.util.List;

/**
 * Article page style, one list per reader font size (小 s, 中 m, 大 l, 特大 xl); the first entry of
 * a list is the style used. status is "1" when the config is valid.
 */
public class NoteStyleConfig {
    private String status;
    private List<ArticleStyleBean> s_Size;
    private List<ArticleStyleBean> m_Size;
    private List<ArticleStyleBean> l_Size;
    private List<ArticleStyleBean> xl_Size;

    public String getStatus() {
        return status;
    }

    public List<ArticleStyleBean> getS_Size() {
        return s_Size;
    }

    public List<ArticleStyleBean> getM_Size() {
        return m_Size;
    }

    public List<ArticleStyleBean> getL_Size() {
        return l_Size;
    }

    public List<ArticleStyleBean> getXl_Size() {
        return xl_Size;
    }
}
