/*
 * Stand-in for the SDK contact module's user picker (not served by any registry), behind the
 * routes /contact/select_user and /contact/select_orgs. It lists the users it can offer here (the
 * signed-in user when chooseMyself is set, and the users already in the PickParam), and returns
 * the PickParam with the picked ones as selectedUsers. It reuses this library's list screen.
 */
package com.jxdinfo.mp.sdk.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jxdinfo.mp.sdk.basebusiness.bean.PickParam;
import com.jxdinfo.mp.sdk.basebusiness.bean.UserInfoBean;
import com.jxdinfo.mp.sdk.basebusiness.client.SDKInit;

import java.util.ArrayList;
import java.util.List;

import org.calbetor.base.CordovaConst;
import org.calbetor.base.view.SelectListActivity;

public class SelectUserActivity extends SelectListActivity {

    private PickParam pickParam;
    private final List<UserInfoBean> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickParam = (PickParam) getIntent().getSerializableExtra(CordovaConst.PICK_PARAMS);
        UserInfoBean me = SDKInit.getUser();
        if (pickParam.isChooseMyself() && !TextUtils.isEmpty(me.getUserid())) {
            users.add(me);
        }
        users.addAll(pickParam.getSelectedUsers());
        List<String> names = new ArrayList<>();
        for (UserInfoBean user : users) {
            names.add(user.getName());
        }
        showItems(names, pickParam.getMaxCount());
    }

    @Override
    protected Intent result(List<Integer> picked) {
        List<UserInfoBean> selected = new ArrayList<>();
        for (int position : picked) {
            selected.add(users.get(position));
        }
        pickParam.setSelectedUsers(selected);
        return new Intent().putExtra(CordovaConst.PICK_PARAMS, pickParam);
    }
}
