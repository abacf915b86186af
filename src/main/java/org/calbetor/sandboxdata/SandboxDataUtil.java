package org.calbetor.sandboxdata;

import android.text.TextUtils;

import com.jxdinfo.mp.sdk.basebusiness.client.SDKInit;
import com.jxdinfo.mp.sdk.core.utils.PublicTool;
import com.jxdinfo.mp.sdk.core.utils.encrpty.MD5Util;
import com.jxdinfo.mp.sdk.core.utils.sandbox.Saver;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class SandboxDataUtil extends CordovaPlugin {

    public ArrayList<String> commonUsedKeyList = new ArrayList<String>(
            //saver常用的key
            Arrays.asList("usercode","password","USERID","name",
                    "compId",
                    "compName",
                    "orgId",
                    "orgName",
                    "access_token",
                    "DEVICEID",
                    "token"));//用于区分key的类型

    /**
     * Executes the request.
     * <p>
     * This method is called from the WebView thread. To do a non-trivial amount of work, use:
     * cordova.getThreadPool().execute(runnable);
     * <p>
     * To run on the UI thread, use:
     * cordova.getActivity().runOnUiThread(runnable);
     *
     * @param action          The action to execute.
     * @param args            The exec() arguments, wrapped with some Cordova helpers.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return Whether the action was valid.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("getStringValue".equals(action)) {
            try {
                String spName = args.getString(0);
                String key = args.getString(1);
                Saver saver = PublicTool.getDefaultSaver();//默认的沙盒
                if (!commonUsedKeyList.contains(key)) {//不是常用key，加密key值
                    key = MD5Util.toMD5(key + saver.getString("currentPubplatId"));
                }
                if (!TextUtils.isEmpty(spName)) {
                    saver = PublicTool.getSaver(SDKInit.getUser().getCompId(), spName);
                }
                String value = saver.getString(key);
                callbackContext.success(value);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if ("putStringValue".equals(action)) {
            try {
                String spName = args.getString(0);
                String key = args.getString(1);
                String value = args.getString(2);
                Saver saver = PublicTool.getDefaultSaver();//默认的沙盒
                if (!commonUsedKeyList.contains(key)) {//不是常用key，加密key值
                    key = MD5Util.toMD5(key + saver.getString("currentPubplatId"));
                }
                if (!TextUtils.isEmpty(spName)) {//根据不同的沙盒保存数据
                    saver = PublicTool.getSaver(SDKInit.getUser().getCompId(), spName);
                }
                saver.putString(key, value);
                callbackContext.success("true");
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

}
