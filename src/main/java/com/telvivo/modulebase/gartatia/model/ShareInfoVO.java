/*
 * Carries a share's title, text, link and picture; it has only getters, so once filled the values
 * cannot be changed through this class.
 */
package com.telvivo.modulebase.gartatia.model;

/**
 * Share text and link returned by app_shareInfo.
 */
public class ShareInfoVO {
    private String title;
    private String content;
    private String url;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }
}
