/*
 * Stand-in for the share SDK (not served by any registry): a web link to share.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title = "";
    private String description = "";

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The plain share sends text only: the thumbnail is not used. */
    public void setThumb(UMImage thumb) {
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
