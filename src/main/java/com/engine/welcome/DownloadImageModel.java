package com.engine.welcome;

import java.io.Serializable;

/**
 * An image to fetch in the background (DownloadAdService, extra "KEY_INTENT_OBJ").
 */
public class DownloadImageModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
