/*
 * Stand-in for the SDK's PickParam (not served by any registry): what the SDK's user picker is
 * opened with and returns.
 */
package com.jxdinfo.mp.sdk.basebusiness.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickParam implements Serializable {

    private String actionType;
    private boolean chooseMyself;
    private String selectType;
    private int maxCount;
    private String selectUserType;
    private List<UserInfoBean> selectedUsers = new ArrayList<>();

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isChooseMyself() {
        return chooseMyself;
    }

    public void setChooseMyself(boolean chooseMyself) {
        this.chooseMyself = chooseMyself;
    }

    public String getSelectType() {
        return selectType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public String getSelectUserType() {
        return selectUserType;
    }

    public List<UserInfoBean> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<UserInfoBean> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }
}
