/*
 * Stand-in for the SDK's SDKInit (not served by any registry): the signed-in user, as the sign-in
 * saved it in the default sandbox (USERID, name, compId).
 */
package com.jxdinfo.mp.sdk.basebusiness.client;

import com.jxdinfo.mp.sdk.basebusiness.bean.UserInfoBean;
import com.jxdinfo.mp.sdk.core.utils.PublicTool;
import com.jxdinfo.mp.sdk.core.utils.sandbox.Saver;

public class SDKInit {

    public static UserInfoBean getUser() {
        Saver saver = PublicTool.getDefaultSaver();
        return new UserInfoBean(saver.getString("USERID"), saver.getString("name"), "user",
                saver.getString("compId"));
    }
}
