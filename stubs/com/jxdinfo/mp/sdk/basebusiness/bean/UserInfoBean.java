/*
 * Stand-in for the SDK's UserInfoBean (not served by any registry): a user as the pickers and the
 * signed-in session carry it.
 */
package com.jxdinfo.mp.sdk.basebusiness.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    private String userid;
    private String name;
    private String type;
    private String compId;
    private boolean cancelable;

    public UserInfoBean(String userid, String name, String type, String compId) {
        this.userid = userid;
        this.name = name;
        this.type = type;
        this.compId = compId;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCompId() {
        return compId;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
