package org.calbetor.share;

/**
 * What shareToPerform is called with; Gson fills it from the call's JSON.
 */
public class ShareParamBean {

    private String url;
    private String title;
    private String icon;
    private String description;
    /** Any value not listed in Share, or none, opens the panel. */
    private String shareType = "";

    public String getUrl() {
        return url;
    }

    public String getTilte() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getShareType() {
        return shareType;
    }
}
